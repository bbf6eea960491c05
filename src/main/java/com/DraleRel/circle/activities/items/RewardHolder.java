/*
 * Binds reward rows: the coin amount with an optional bonus, a title and a status badge. It
 * inherits the cover and the shared row parts from GameHolder and replaces only bindContent.
 */
package com.DraleRel.circle.activities.items;

import android.view.View;
import android.widget.TextView;

import com.dralerel.wegoo.music.R;

public class RewardHolder extends GameHolder {
    public RewardHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(View convertView) {
        TextView coin = (TextView) convertView.findViewById(R.id.cm);
        StringBuilder builder=new StringBuilder();
        builder.append(item.info.award.coin);
        // The ratio is shown as a percentage of the base; coin 50 with ratio 20 gives 50*120%, and
        // ratio 0 gives just 50.
        if(item.info.award.ratio>0)
            builder.append("*").append(item.info.award.ratio+100).append("%");
        coin.setText(builder.toString());
        TextView title=(TextView) convertView.findViewById(R.id.kw);
        title.setText(item.info.title);
        setStatus((TextView)convertView.findViewById(R.id.kv),item.info.status);
    }

    private void setStatus(TextView statusView,int status) {
        // Statuses 1 to 4 each set a text and a background; any other value leaves the view's text
        // and background unchanged.
        switch (status){
            case 1:
                statusView.setText(itemView.getResources().getString(R.string.gx));
                statusView.setBackgroundResource(R.drawable.db);
                break;
            case 2:
                statusView.setText(itemView.getResources().getString(R.string.gz));
                statusView.setBackgroundResource(R.drawable.dd);
                break;
            case 3:
                statusView.setText(itemView.getResources().getString(R.string.gy));
                statusView.setBackgroundResource(R.drawable.dc);
                break;
            case 4:
                statusView.setText(itemView.getResources().getString(R.string.h0));
                statusView.setBackgroundResource(R.drawable.de);
                break;
            default:
                break;
        }
    }
}
