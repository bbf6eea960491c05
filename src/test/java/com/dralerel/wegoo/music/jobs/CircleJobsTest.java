/*
 * Drives the app end to end under Robolectric through its circles, and every test reaches its
 * screen through openCircle, which starts at the main screen and taps a cover under Discover. The
 * tests act on views by id or by shown text, advance the app's clock with AppDriver.run, and then
 * check both the screen and the in-process backend Store or the IM team. store() starts the
 * backend before returning its Store, so a test can read or add topics and users before the app
 * asks for them. openChat builds on openCircle and joinCircle, so each chat test first logs in
 * with Facebook, and leaveTheApp undoes that after every test. The helpers walk view trees
 * recursively and scroll lists one position at a time, because a RecyclerView holds views only for
 * the rows it has bound.
 */
package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.circle.chat.report.ChatReportActivity;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.login.user.User;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.facebook.FacebookActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandInServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Circles, group chat, red packets and circle activities, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @org.junit.After
    public void leaveTheApp() {
        AppDriver.closeAll(); // the screens of one test must not answer the next test's events
        if (User.getInstance().isLogin()) { // the session outlives the test in singletons
            com.DraleRel.login.LoginManager.getInstance().logOut(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void openCircleShowsHeaderThenJoinMuteAndLeave() throws Exception {
        // Topic 101 of the Store is the circle opened here. Its hot count and owner are read
        // before the join changes them.
        Activity circle = openCircle("Funny moments");
        Store.Topic topic = store().topics.get(101);
        int hot = topic.hot;
        List<String> screen = texts(circle);
        assertTrue(screen.toString(), screen.containsAll(List.of("Funny moments", "Share what made you laugh", "Popularity: " + hot)));
        String owner = store().users.get(topic.owner).avatar;
        // uri() returns the drawee's controller, so this passes only if the controller's string
        // form contains the owner's avatar address.
        assertTrue(String.valueOf(uri(circle.findViewById(R.id.c6))), String.valueOf(uri(circle.findViewById(R.id.c6))).contains(owner));

        // A guest is asked to log in first; then the join goes to the backend and the IM team.
        String uid = joinCircle(circle);
        assertTrue(topic.members.contains(uid));
        // Joining adds exactly one to the topic's popularity.
        assertEquals(hot + 1, topic.hot);
        assertEquals("Joined", ((TextView) circle.findViewById(R.id.zn)).getText().toString());
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(topic.group_id);
        assertTrue(team.isMyTeam());
        // A freshly joined circle's team starts with its notifications muted.
        assertEquals(TeamMessageNotifyTypeEnum.Mute, team.getMessageNotifyType());

        // Mute is switched from the chat page's options menu.
        circle.findViewById(R.id.x1).performClick();
        // x1 turns to the chat page, whose header shows the team's member count in parentheses.
        AppDriver.run(1500);
        assertTrue(texts(circle).contains("(" + team.getMemberCount() + ")"));
        // qs opens the options menu, and pi is the mute entry in it. Its label is kept so it can
        // be compared after the switch.
        circle.findViewById(R.id.qs).performClick();
        TextView mute = circle.findViewById(R.id.pi);
        String before = mute.getText().toString();
        mute.performClick();
        AppDriver.run(500);
        assertEquals(TeamMessageNotifyTypeEnum.All, NIMClient.getService(TeamService.class).queryTeamBlock(topic.group_id).getMessageNotifyType());
        // The menu is opened again so its entry shows the label for the new state.
        circle.findViewById(R.id.qs).performClick();
        assertFalse(before.equals(((TextView) circle.findViewById(R.id.pi)).getText().toString()));

        // Leaving the circle from the more menu.
        circle.findViewById(R.id.pd).performClick();
        // pd shows the more menu as a popup window, and its "Following" entry is the one that
        // leaves the circle.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Following");
        AppDriver.run(1500);
        assertFalse(topic.members.contains(uid));
        assertEquals("Join", ((TextView) circle.findViewById(R.id.zn)).getText().toString());
    }

    @Test
    public void circleFeedByHotThenByTime() throws Exception {
        Activity circle = openCircle("Music corner");
        RecyclerView list = ((BunRecycleView) circle.findViewById(R.id.sm)).getRecyclerView();
        // The feed starts in popularity order.
        assertEquals(List.of("Evening session", "New headphones"), titles(list));
        // Each post shows its date in year-month-day form.
        assertTrue(texts(circle).toString(), texts(circle).stream().anyMatch(t -> t.startsWith("2024-12-")));

        // qs then si switch the feed to time order, which swaps the two posts.
        circle.findViewById(R.id.qs).performClick();
        circle.findViewById(R.id.si).performClick();
        AppDriver.run(1500);
        assertEquals(List.of("New headphones", "Evening session"), titles(list));
        assertEquals(View.GONE, circle.findViewById(R.id.ov).getVisibility());
    }

    @Test
    public void groupChatHistorySendReceiveCopyAndReply() throws Exception {
        Store.Topic topic = store().topics.get(101);
        String marco = imAccount("1002", "Marco");
        // The nanosecond tag keeps these texts apart from messages that earlier runs left in the
        // same team.
        String tag = " #" + System.nanoTime();
        // Fifty-five messages are sent before the chat opens, more than the chat loads at first.
        for (int i = 1; i <= 55; i++) {
            StandInServer.sendAs(marco, MessageBuilder.createTextMessage(topic.group_id, SessionTypeEnum.Team, "Old " + i + tag));
        }

        // The chat opens on the newest page of its history, the newest message at the bottom;
        // the older page loads when the user scrolls up to the top.
        Activity circle = openChat("Funny moments");
        View chat = circle.findViewById(R.id.oy);
        RecyclerView list = ((BunRecycleView) chat).getRecyclerView();
        assertNotNull(textView(list, "Old 55" + tag));
        // The first page holds message 55 but not message 1, so only part of the history is
        // loaded.
        assertNull(textView(list, "Old 1" + tag));
        int loaded = list.getAdapter().getItemCount();
        // The list is scrolled up by 1000 px at most 40 times, waiting 200 ms each time, until the
        // oldest message shows. The bound makes a missing page fail the assertion below instead of
        // looping forever.
        for (int i = 0; i < 40 && textView(list, "Old 1" + tag) == null; i++) {
            list.scrollBy(0, -1000);
            AppDriver.run(200);
        }
        assertNotNull(textView(list, "Old 1" + tag));
        // A larger item count shows that an older page was fetched rather than already bound.
        assertTrue(list.getAdapter().getItemCount() > loaded);

        // A text goes out and shows at the bottom; the field is emptied.
        EditText input = circle.findViewById(R.id.io);
        input.setText("Hello circle");
        circle.findViewById(R.id.na).performClick();
        AppDriver.run(1000);
        // row() scrolls through the whole list, so the new message is found wherever it sits.
        assertNotNull(row(chat, "Hello circle"));
        // Sending clears the input field.
        assertEquals("", input.getText().toString());

        String live = "Welcome! " + System.nanoTime();
        StandInServer.sendAs(marco, MessageBuilder.createTextMessage(topic.group_id, SessionTypeEnum.Team, live));
        AppDriver.run(1000);
        View message = row(chat, live);
        // item() climbs from the message text to its row, and the sender's name must be in that
        // same row.
        assertTrue(AppDriver.texts(item(list, message)).contains("Marco"));

        // Long press on Marco's message: copy, then reply.
        message.performLongClick();
        // The popup of the first long press is kept, and its reply entry is clicked after the
        // second long press.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.new_chat_menu_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) circle.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(live, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        message.performLongClick();
        menu.findViewById(R.id.new_chat_menu_reply).performClick();
        AppDriver.run(500);
        // Reply puts the sender's name as a prefix in the input, and append keeps that prefix
        // before the typed text.
        assertEquals("Reply Marco:", input.getText().toString());
        input.append("Thanks");
        circle.findViewById(R.id.na).performClick();
        AppDriver.run(1000);
        // The reply row quotes Marco's message.
        View reply = item(list, row(chat, "Thanks"));
        // The reply's row must also show the text it answers.
        assertTrue(AppDriver.texts(reply).toString(), AppDriver.texts(reply).contains(live));

        // Marco takes a message back: it leaves the open chat.
        IMMessage oops = MessageBuilder.createTextMessage(topic.group_id, SessionTypeEnum.Team, "Wrong chat" + tag);
        StandInServer.sendAs(marco, oops);
        AppDriver.run(1000);
        assertNotNull(row(chat, "Wrong chat" + tag));
        // Revoking by the message's uuid must remove its row from the open chat.
        StandInServer.revoke(oops.getUuid());
        AppDriver.run(1000);
        assertNull(row(chat, "Wrong chat" + tag));
    }

    @Test
    public void voicePhotoAndVideoGoOutThenLeavingTheGroupClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted ahead of time, so recording and album reads are not stopped
        // by a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // PublishJobsTest's MediaProvider answers the media store authority. Its rows are cleared
        // so the album lists only this test's two files.
        Robolectric.setupContentProvider(PublishJobsTest.MediaProvider.class, MediaStore.AUTHORITY);
        PublishJobsTest.MediaProvider.rows.clear();
        String photo = media(app, "smile.png", "image/png"), clip = media(app, "clip.mp4", "video/mp4");
        Activity circle = openChat("Music corner");
        String team = store().topics.get(102).group_id;
        View chat = circle.findViewById(R.id.oy);

        // Voice: the talk button held for three seconds.
        circle.findViewById(R.id.ne).performClick();
        View talk = circle.findViewById(R.id.zz);
        talk.dispatchTouchEvent(touch(talk, MotionEvent.ACTION_DOWN));
        // The finger is held 3000 ms between DOWN and UP, which gives a three-second voice
        // message.
        AppDriver.run(3000);
        talk.dispatchTouchEvent(touch(talk, MotionEvent.ACTION_UP));
        AppDriver.run(1000);
        // The voice row labels its length as 3 followed by two closing quotes.
        assertNotNull(row(chat, "3\u2019\u2019"));

        // A photo, then a video, chosen from the album through the plus panel.
        for (String option : List.of("Choose photos", "Choose a video")) {
            circle.findViewById(R.id.n7).performClick();
            circle.findViewById(R.id.aq).performClick();
            AppDriver.run(300);
            clickText(shadowOf(app).getLatestPopupWindow().getContentView(), option);
            AppDriver.answerStartedForResult(circle);
            AppDriver.run(1000);
        }
        // The server history comes newest first, so its order is the reverse of sending: video,
        // image, then audio.
        List<IMMessage> sent = ChatJobsTest.serverHistory(team, SessionTypeEnum.Team, 10);
        assertEquals(List.of(MsgTypeEnum.video, MsgTypeEnum.image, MsgTypeEnum.audio),
                List.of(sent.get(0).getMsgType(), sent.get(1).getMsgType(), sent.get(2).getMsgType()));
        assertEquals(clip, ((FileAttachment) sent.get(0).getAttachment()).getPath());
        assertEquals(photo, ((FileAttachment) sent.get(1).getAttachment()).getPath());
        // The audio duration is kept in milliseconds, so dividing 3000 by 1000 gives the three
        // seconds held.
        assertEquals(3, ((AudioAttachment) sent.get(2).getAttachment()).getDuration() / 1000);
        RecyclerView list = ((BunRecycleView) chat).getRecyclerView();
        // The list is scrolled back to the top so the media rows are bound before their views are
        // counted.
        list.scrollToPosition(0);
        AppDriver.run(300);
        assertEquals(2, views(list, R.id.op).stream().filter(View::isShown).count());
        assertEquals(1, views(list, R.id.n_).stream().filter(View::isShown).count());

        // Leaving the group from the chat's menu, confirmed, closes the circle.
        circle.findViewById(R.id.qs).performClick();
        // sd is the leave entry of the options menu, and g8 confirms it in the dialog that
        // follows.
        circle.findViewById(R.id.sd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.g8).performClick();
        AppDriver.run(1000);
        assertTrue(circle.isFinishing());
        assertFalse(NIMClient.getService(TeamService.class).queryTeamBlock(team).isMyTeam());
    }

    @Test
    public void aLapOfChattingPaysTheChatAward() throws Exception {
        Activity circle = openChat("Funny moments");
        Store.User me = store().users.get(User.getInstance().getId());
        int coins = me.coins;
        // The countdown runs while the user touches the chat; a lap (the seed's chat_laptime, 60 s)
        // pays the seed's chat_award, 5 coins, and the reward bubble shows it.
        View root = (View) circle.findViewById(R.id.oy).getParent();
        // Only a DOWN is sent, so the finger stays on the chat while the countdown runs.
        root.dispatchTouchEvent(touch(root, MotionEvent.ACTION_DOWN));
        // 62000 ms passes one 60 s lap with 2 s to spare but stays short of a second lap at 120000
        // ms, so exactly one award is paid.
        AppDriver.run(62000);
        assertEquals(1, me.chatLaps);
        assertEquals(coins + 5, me.coins);
        assertEquals("+5", ((TextView) circle.findViewById(R.id.zx)).getText().toString());
    }

    @Test
    public void reportTheCircleFromItsChat() throws Exception {
        Activity circle = openChat("Funny moments");
        circle.findViewById(R.id.qs).performClick();
        // sv is the report entry in the chat's options menu.
        circle.findViewById(R.id.sv).performClick();
        AppDriver.run(300);
        Activity report = AppDriver.followStartedActivity();
        assertEquals(ChatReportActivity.class, report.getClass());
        ((EditText) report.findViewById(R.id.j8)).setText("Spam links in the chat");
        report.findViewById(R.id.jf).performClick();
        AppDriver.run(1500);
        assertTrue(report.isFinishing());
        @SuppressWarnings("unchecked")
        Map<String, Object> sent = (Map<String, Object>) store().reports.get(store().reports.size() - 1);
        // The report names the kind, the topic id, the team id "team101", the typed text and the
        // reporter's uid.
        assertEquals(List.of("topic", "101", "team101", "Spam links in the chat", User.getInstance().getId()),
                List.of(sent.get("kind"), sent.get("topic_id"), sent.get("im_id"), sent.get("content"), sent.get("uid")));
    }

    @Test
    public void membersListLoadsTenAtATime() throws Exception {
        // Topic 104 is topped up to 13 members, three more than the first page of 10, so a second
        // page must load.
        Store.Topic topic = store().topics.get(104);
        // The ids are "190" + i, so the first is "1901". Fans are added only until there are 13
        // members, so a topic that already has 13 or more gets none.
        for (int i = 1; topic.members.size() < 13; i++) {
            Store.User fan = new Store.User();
            fan.id = "190" + i;
            fan.name = "Fan " + i;
            store().users.put(fan.id, fan);
            topic.members.add(fan.id);
        }
        List<String> names = new ArrayList<>();
        // The expected names follow the topic's member order.
        for (String id : topic.members) names.add(store().users.get(id).name);

        Activity circle = openCircle("Pet friends");
        circle.findViewById(R.id.ou).performClick();
        AppDriver.run(300);
        Activity members = AppDriver.followStartedActivity();
        AppDriver.run(1500);
        RecyclerView list = ((BunRecycleView) members.findViewById(R.id.sm)).getRecyclerView();
        List<String> shown = new ArrayList<>();
        // Ten scrolls of 300 px, with a wait after each, collect every shown name once, in the
        // order it first appears.
        for (int i = 0; i < 10; i++) {
            for (View name : views(list, R.id.pp)) {
                String t = ((TextView) name).getText().toString();
                if (name.isShown() && !shown.contains(t)) shown.add(t);
            }
            list.scrollBy(0, 300);
            AppDriver.run(300);
        }
        assertEquals(names, shown);
    }

    // ---- helpers ----

    private static Store store() {
        // The backend is started before its Store is read, so tests can use the Store before the
        // app has started.
        AppDriver.startBackend();
        return BackendServer.get().store;
    }

    /** Starts the app, opens Discover and taps the circle's cover. */
    static Activity openCircle(String name) throws Exception {
        Activity main = AppDriver.startApp();
        clickText(main.getWindow().getDecorView(), "Discover");
        AppDriver.run(2000);
        RecyclerView classes = null;
        // views() with id -1 lists every view. The last shown BunRecycleView in that order is
        // taken as the list of circles.
        for (View v : views(main.getWindow().getDecorView(), -1)) {
            if (v instanceof BunRecycleView && v.isShown()) classes = ((BunRecycleView) v).getRecyclerView();
        }
        View title = null;
        // The list is scrolled one position at a time, because textView only sees rows that are
        // bound.
        for (int i = 0; title == null && i < classes.getAdapter().getItemCount(); i++) {
            classes.scrollToPosition(i);
            AppDriver.run(100);
            title = textView(classes, name);
        }
        // On failure the message adds the main screen's texts.
        assertNotNull(name + texts(main), title);
        ((View) title.getParent()).findViewById(R.id.yt).performClick();
        AppDriver.run(300);
        Activity circle = AppDriver.followStartedActivity();
        assertEquals(CircleDetailActivity.class, circle.getClass());
        // The wait gives the circle's header and feed time to load.
        AppDriver.run(3000);
        return circle;
    }

    /** Taps Join as a guest, logs in with Facebook, taps Join again; returns the new user's id. */
    private static String joinCircle(Activity circle) throws Exception {
        // As a guest, the first tap on Join only opens the login screen.
        circle.findViewById(R.id.zn).performClick();
        AppDriver.run(300);
        Activity login = AppDriver.followStartedActivity();
        login.findViewById(R.id.iu).performClick();
        // The login asks for the Facebook screen with a result. The test launches that screen with
        // the same intent and passes its result back to the login screen.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        Activity fb = AppDriver.launch(FacebookActivity.class, asked.intent);
        shadowOf(login).receiveResult(asked.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        AppDriver.run(3000);
        assertTrue(login.isFinishing());
        assertTrue(User.getInstance().isLogin());
        // The second tap, now logged in, performs the join itself.
        circle.findViewById(R.id.zn).performClick();
        AppDriver.run(1500);
        return User.getInstance().getId();
    }

    /** The IM account of a backend user, with the profile the app's server gives it. */
    private static String imAccount(String uid, String name) {
        // The IM account is the app's IM prefix followed by the backend uid. The user is
        // registered under it with the backend user's avatar.
        String account = AppConfig.getImPrefix() + uid;
        StandInServer.putUser(account, name, store().users.get(uid).avatar, "");
        return account;
    }

    /** The shown view with this text in a list, scrolling to it. */
    private static View row(View bunList, String text) {
        RecyclerView list = ((BunRecycleView) bunList).getRecyclerView();
        // Each position is scrolled to in turn with a 150 ms wait, and the first match that is
        // shown is returned. The method returns null only after the whole list has been tried.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.run(150);
            View found = textView(list, text);
            if (found != null && found.isShown()) return found;
        }
        return null;
    }

    /** Opens the circle, joins it (logging in) and switches to its chat page. */
    static Activity openChat(String name) throws Exception {
        Activity circle = openCircle(name);
        joinCircle(circle);
        // The chat opens once the IM team is joined; until then a tap only says why.
        ViewPager pages = circle.findViewById(R.id.et);
        // It tries up to 20 times, 250 ms apart, so the team join has about 5 s to finish before
        // the assertion fails.
        for (int i = 0; i < 20 && pages.getCurrentItem() != 1; i++) {
            AppDriver.run(250);
            circle.findViewById(R.id.x1).performClick();
        }
        assertEquals(1, pages.getCurrentItem());
        AppDriver.run(1500);
        return circle;
    }

    /** The titles of a feed list, scrolling through it as a user does. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only shown titles count, and each is kept once, in the order it was first seen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.run(100);
            for (View title : views(list, R.id.title)) {
                String t = ((TextView) title).getText().toString();
                if (!titles.contains(t) && title.isShown()) titles.add(t);
            }
        }
        return titles;
    }

    /** The row of the list that holds this view. */
    private static View item(RecyclerView list, View inside) {
        while (inside.getParent() != list) inside = (View) inside.getParent();
        return inside;
    }

    /** A finger on the middle of the view. */
    private static MotionEvent touch(View v, int action) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        // The event is placed at the view's centre in screen coordinates. Its down time is 0 and
        // its event time is now.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f, 0);
    }

    /** A file of this type on the device, in its media store; returns its path. */
    private static String media(Application app, String name, String mime) throws Exception {
        // The file always holds a 40×30 PNG. The mime type only decides which media table gets the
        // row.
        File file = new File(app.getExternalFilesDir("DCIM"), name);
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // DATE_ADDED is the number of rows already stored, so a later insert gets a larger value
        // than an earlier one.
        values.put(MediaStore.MediaColumns.DATE_ADDED, PublishJobsTest.MediaProvider.rows.size());
        values.put(MediaStore.Video.VideoColumns.DURATION, 4000L);
        // A "video/" mime goes to the video table, and anything else goes to the images table.
        app.getContentResolver().insert(mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /**
     * The search is depth-first and returns the first view whose text equals the given text
     * exactly. Unlike row, it does not check whether the view is shown.
     */
    private static View textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Object uri(View drawee) {
        return ((SimpleDraweeView) drawee).getController();
    }

    private static List<String> texts(Activity a) {
        return AppDriver.texts(a.getWindow().getDecorView());
    }

    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        // An id of -1 collects every view, in pre-order.
        if (root.getId() == id || id == -1) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /**
     * Only a shown TextView with exactly this text is clicked. The search stops at the first click
     * that returns true, and false means no such view took a click.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
