/*
 * Binds one coin history row, writing the description, the signed coin amount and a formatted time
 * into child views of the given container.
 */
package com.DraleRel.task.holder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.supplier.ListItem;
import com.DraleRel.task.bean.CoinHistoryItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.dralerel.wegoo.music.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CoinHistoryViewHolder extends BaseViewHolder {

    public CoinHistoryViewHolder(View containerView) {
        super(containerView);
    }

    /**
     * Given a null container it returns a new empty View built from the app context; items that
     * are not a CoinHistoryItem leave the container untouched and return it.
     */
    @Override
    public View createItemView(View container, ListItem item) {
        if(container == null) {
            container = new View(AppContextHolder.getAppContext());
        }else if(item instanceof CoinHistoryItem) {
            CoinHistoryItem history = (CoinHistoryItem) item;

            TextView tvDesc = container.findViewById(R.id.fd);
            if(tvDesc!=null) {
                tvDesc.setText(history.desc);
            }

            TextView tvCoin = container.findViewById(R.id.fb);
            if(tvCoin!=null) {
                // Positive amounts get the first color; zero and negative amounts get the second.
                tvCoin.setTextColor(history.coin>0?0xFFFA0000:0xFFFE6E03);
                tvCoin.setText(String.valueOf(history.coin));
            }

            TextView tvTime = container.findViewById(R.id.fc);
            if(tvTime!=null) {
                // time is in seconds and Date takes milliseconds, so 90 becomes 90000; formatting
                // uses the default locale and time zone.
                Date date = new Date(history.time * 1000L);
                String time = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
                tvTime.setText(time);
            }
            return null;
        }
        return container;
    }

    @Override
    public void onItemClicked(View view) { }
}
