/*
 * Drives one-to-one chat, paid chat, blocking, reporting, gifts, red packets, the session list,
 * notices and system cards through the app's own screens, starting from app launch. Each test
 * checks the result on both sides: the backend's Store and the IM side's StandInServer. Most tests
 * start with chatFromDiscover, which launches the app, signs a guest in and sets main and store;
 * the other helpers read those fields, so it must run first. Activities the app starts are built
 * by started() and kept in controllers so that back() can tear them down. Messages from other
 * users are injected with StandInServer.sendAs, and AppDriver.run then lets the looper deliver
 * them.
 */
package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.DraleRel.Base.activity.GrayImmerseActivity;
import com.DraleRel.author.others.AuthorInfoActivity;
import com.DraleRel.chat.LemonChatActivity;
import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.circle.chat.attachment.CustomAttachParser;
import com.DraleRel.circle.chat.attachment.GiftAttachment;
import com.DraleRel.circle.chat.gift.ChatGiftActivity;
import com.DraleRel.circle.chat.report.ChatReportActivity;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.message.system.InteractiveMessageActivity;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.facebook.FacebookActivity;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StandInServer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** One-to-one chat and the message centre, from the start as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * These are backend user ids; im() turns them into IM account names.
     */
    private static final String LINA = "1001", ANA = "1003";

    /**
     * Holds only activities built by started(); calling back() on any other activity finds no
     * controller and fails.
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /**
     * Set by chatFromDiscover; openMessageCentre and openCheckedChat start their screens from it,
     * so they need it set first.
     */
    private Activity main;
    private Store store;

    // ----- chat with a user

    @Test
    public void chatFromHerPageSendsAndReceivesAndTheBannerFollowsHer() throws Exception {
        // Place 0 in the nearby row must be the user the checks below expect, Lina with id LINA.
        Activity chat = chatFromDiscover(0);
        assertEquals("Lina", text(chat, R.id.yl));
        View banner = chat.findViewById(R.id.k5);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Follow Lina to keep chatting", text(banner, R.id.k4));

        // send runs the looper for 1 s, so my message reaches the IM server before her reply is
        // injected.
        send(chat, "Hello Lina");
        StandInServer.sendAs(im(LINA), MessageBuilder.createTextMessage(myIm(), SessionTypeEnum.P2P, "Hi, welcome!"));
        AppDriver.run(1000);
        assertTrue(listTexts(chat).toString(), listTexts(chat).containsAll(List.of("Hello Lina", "Hi, welcome!")));
        // serverHistory lists newest first: her reply is index 0 and my earlier message is index
        // 1.
        IMMessage mine = serverHistory(im(LINA), SessionTypeEnum.P2P, 100).get(1);
        assertEquals("Hello Lina", mine.getContent());
        assertEquals(myIm(), mine.getFromAccount());

        // Following from the banner must hide the banner and add her id to my follows in the
        // store.
        banner.findViewById(R.id.ju).performClick();
        AppDriver.run(1000);
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(me().follows.contains(LINA));
    }

    @Test
    public void aMessageThatFailedToSendIsSentAgainFromItsResendButton() throws Exception {
        Activity chat = chatFromDiscover(0);
        // blackList is private in StandInServer and returns her live set, so adding my account
        // here changes what the server does.
        java.lang.reflect.Method blackList = StandInServer.class.getDeclaredMethod("blackList", String.class);
        blackList.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Set<String> herBlocked = (java.util.Set<String>) blackList.invoke(null, im(LINA));
        herBlocked.add(myIm()); // she has blocked me: the send fails
        // The finally block removes the block even if send throws, so the resend below can go
        // through.
        try {
            send(chat, "Did you block me?");
        } finally {
            herBlocked.remove(myIm());
        }
        // rowWith scrolls until the failed message's row is laid out; the resend view inside that
        // row must be shown.
        View resend = rowWith(chat.findViewById(R.id.oy).findViewById(R.id.bun_recycler), "Did you block me?").findViewById(R.id.mq);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        AppDriver.run(1000);
        // With limit 1 only the newest message comes back, and it must now be the resent text.
        assertEquals("Did you block me?", serverHistory(im(LINA), SessionTypeEnum.P2P, 1).get(0).getContent());
    }

    /**
     * The coin check runs when a chat opens with check_chat, as the home chat cards (ChatBottuns) open
     * it; those cards belong to the home feed's issue, so the same Navigator call is made here.
     */
    @Test
    public void paidChatIsConfirmedChargedOnceAndClosesOnCancelOrShortage() throws Exception {
        // This opens and closes a first chat only to sign in and to set main and store.
        back(chatFromDiscover(0));
        // Coins are set directly in the store, so the app sees the new balance on its next backend
        // call.
        me().coins = 0;
        Activity chat = openCheckedChat("Bia", "1007");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Paid chat", text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals("Chatting with Bia costs 50 coins. Continue?", text(dialog.getWindow().getDecorView(), R.id.ga));
        // Confirming with 0 coins makes the charge fail: the chat finishes and the balance stays
        // 0.
        dialog.findViewById(R.id.g8).performClick();
        AppDriver.run(1500);
        assertTrue("no coins: the charge fails and the chat closes", chat.isFinishing());
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
        assertEquals(0, me().coins);

        me().coins = 120;
        chat = openCheckedChat("Bia", "1007");
        // Cancelling with 120 coins closes the chat and charges nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.ds).performClick();
        AppDriver.run(500);
        assertTrue("cancel closes the chat", chat.isFinishing());
        assertEquals(120, me().coins);

        chat = openCheckedChat("Bia", "1007");
        ShadowDialog.getLatestDialog().findViewById(R.id.g8).performClick();
        // Confirming with 120 coins charges 50, which leaves 70.
        AppDriver.run(1500);
        assertFalse(chat.isFinishing());
        assertEquals(70, me().coins);

        // The same user again shows no new dialog, and the chat stays open.
        chat = openCheckedChat("Bia", "1007");
        assertFalse("paid once: nothing asked the second time", ShadowDialog.getLatestDialog().isShowing());
        assertFalse(chat.isFinishing());
        chat = openCheckedChat("Tiago", "1004");
        assertFalse("a free chat asks nothing", ShadowDialog.getLatestDialog().isShowing());
        assertFalse(chat.isFinishing());
        assertEquals(70, me().coins);

        // An unknown uid makes the check fail, and the chat closes with a toast.
        chat = openCheckedChat("Nobody", "9999");
        assertTrue("the check failed: the chat closes", chat.isFinishing());
        assertEquals("Could not start the chat, please try again", ShadowToast.getTextOfLatestToast());
    }

    // ----- block, unblock and report

    @Test
    public void blockStopsHerMessagesUnblockLetsThemInAndReportReachesTheBackend() throws Exception {
        Activity chat = chatFromDiscover(0);
        // The same view is read before each toggle: it shows Block while she is not blocked and
        // Unblock after.
        TextView block = chat.findViewById(R.id.ch);
        chat.findViewById(R.id.ee).performClick();
        assertEquals("Block", block.getText().toString());
        block.performClick();
        AppDriver.run(1000);
        // Blocking must reach both the backend store's blacks and the IM client's blacklist.
        assertTrue(me().blacks.contains(LINA));
        assertTrue(NIMClient.getService(FriendService.class).isInBlackList(im(LINA)));
        // While she is blocked, her message must not appear in the chat.
        StandInServer.sendAs(im(LINA), MessageBuilder.createTextMessage(myIm(), SessionTypeEnum.P2P, "Are you there?"));
        AppDriver.run(500);
        assertFalse(listTexts(chat).contains("Are you there?"));

        chat.findViewById(R.id.ee).performClick();
        assertEquals("Unblock", block.getText().toString());
        block.performClick();
        AppDriver.run(1000);
        assertFalse(me().blacks.contains(LINA));
        // After unblocking, her next message does appear.
        StandInServer.sendAs(im(LINA), MessageBuilder.createTextMessage(myIm(), SessionTypeEnum.P2P, "Hello again"));
        AppDriver.run(500);
        assertTrue(listTexts(chat).contains("Hello again"));

        chat.findViewById(R.id.ee).performClick();
        chat.findViewById(R.id.sv).performClick();
        // started() skips any earlier started intents until it reaches the report screen.
        Activity report = started(ChatReportActivity.class);
        ((EditText) report.findViewById(R.id.j8)).setText("Sends spam");
        report.findViewById(R.id.jf).performClick();
        AppDriver.run(1500);
        assertTrue(report.isFinishing());
        @SuppressWarnings("unchecked")
        Map<String, Object> sent = (Map<String, Object>) store.reports.get(store.reports.size() - 1);
        assertEquals("chat", sent.get("kind"));
        assertEquals(LINA, sent.get("t_uid"));
        assertEquals("Sends spam", sent.get("content"));
        assertEquals(User.getInstance().getId(), sent.get("uid"));
    }

    // ----- a gift in a one-to-one chat

    @Test
    public void giftFromTheChatPaysHerAndShowsInTheChat() throws Exception {
        // Place 2 must be Ana, because the history check below reads the session of im(ANA).
        Activity chat = chatFromDiscover(2);
        me().coins = 500;
        chat.findViewById(R.id.kn).performClick();
        Activity gift = started(ChatGiftActivity.class);
        AppDriver.run(1000);
        assertEquals("500", text(gift, R.id.c_));
        EditText amount = gift.findViewById(R.id.in);
        // 50 leaves sending disabled, 600 is over the 500 balance and shows a warning, and 150
        // with a note enables sending.
        amount.setText("50");
        assertFalse(gift.findViewById(R.id.ul).isEnabled());
        amount.setText("600");
        assertEquals("You do not have enough coins", text(gift, R.id.ig));
        assertFalse(gift.findViewById(R.id.ul).isEnabled());
        amount.setText("150");
        ((EditText) gift.findViewById(R.id.pf)).setText("For you");
        assertTrue(gift.findViewById(R.id.ul).isEnabled());
        gift.findViewById(R.id.ul).performClick();
        AppDriver.run(1500);

        assertTrue(gift.isFinishing());
        // 500 − 150 = 350.
        assertEquals(350, me().coins);
        assertTrue(listTexts(chat).toString(), listTexts(chat).contains("For you"));
        // The newest message on the server is the gift, and its attachment JSON carries the note.
        IMMessage last = serverHistory(im(ANA), SessionTypeEnum.P2P, 100).get(0);
        assertTrue(last.getAttachment().toJson(false).contains("For you"));
    }

    // ----- a personal red packet she sent me

    @Test
    public void herPersonalPacketOpensFromTheChatAndPaysOnce() throws Exception {
        Activity chat = chatFromDiscover(2);
        // The balance is read first, so the checks below hold whatever coins earlier steps left.
        int coins = me().coins;
        store.users.get(ANA).coins = 500;
        // The packet is created through the backend as her app would create it; its id and uuid go
        // into the attachment so the app opens this exact packet.
        Map<String, Object> sent = (Map<String, Object>) asUser(ANA, "activity/red/createPerRed",
                Map.of("coin", "80", "title", "Cheers", "t_uid", User.getInstance().getId())).get("data");
        StandInServer.sendAs(im(ANA), MessageBuilder.createCustomMessage(myIm(), SessionTypeEnum.P2P,
                new GiftAttachment("Cheers", ((Number) sent.get("id")).intValue(), (String) sent.get("uuid"), 1, true)));
        AppDriver.run(1000);
        View packet = rowWith(chat.findViewById(R.id.oy).findViewById(R.id.bun_recycler), "Cheers").findViewById(R.id.ge);

        // The first open credits me with the 80 coins.
        packet.performClick();
        Activity open = started(ChatGiftActivity.class);
        AppDriver.run(1500);
        assertEquals(coins + 80, me().coins);
        assertEquals("80", text(open, R.id.c_));
        assertTrue(AppDriver.texts(open.getWindow().getDecorView()).contains("Gift from " + store.users.get(ANA).name));
        back(open);
        // A second open shows the same 80 but pays nothing: the balance stays at coins + 80.
        packet.performClick();
        open = started(ChatGiftActivity.class);
        AppDriver.run(1500);
        assertEquals(coins + 80, me().coins);
        assertEquals("80", text(open, R.id.c_));
    }

    // ----- the IM session list

    /**
     * MessageFragment is the tab of the second build variant (another package name); in this build the code
     * reaches it through GrayImmerseActivity, which Navigator.openGrayImmerse opens.
     */
    @Test
    public void sessionListShowsRecentChatsWithUnreadCountsAndOpeningOneClearsIt() throws Exception {
        back(chatFromDiscover(0));
        // Gives the IM accounts display names, which the session rows are matched on.
        StandInServer.putUser(im(ANA), "Ana", "", "");
        StandInServer.putUser(im(LINA), "Lina", "", "");
        receive(im(LINA), "Are you free?");
        receive(im(ANA), "Hey!");
        receive(im(ANA), "See you soon");
        // Read before the centre opens; it includes Ana's two unread messages.
        int unread = NIMClient.getService(MsgService.class).getTotalUnreadCount();

        Activity centre = openMessageCentre();
        RecyclerView sessions = centre.findViewById(R.id.sm).findViewById(R.id.bun_recycler);
        // Ana's row shows her newest message and an unread count of 2.
        assertTrue(rowTexts(sessions, "Ana").containsAll(List.of("See you soon", "2")));
        assertTrue(rowTexts(sessions, "Lina").contains("Are you free?"));

        row(sessions, "Ana").performClick();
        Activity chat = started(LemonChatActivity.class);
        AppDriver.run(1000);
        assertEquals("Ana", text(chat, R.id.yl));
        assertTrue(listTexts(chat).containsAll(List.of("Hey!", "See you soon")));
        // Opening her chat clears exactly her two unread messages.
        assertEquals(unread - 2, NIMClient.getService(MsgService.class).getTotalUnreadCount());
        back(chat);
        assertFalse(rowTexts(sessions, "Ana").contains("2"));

        receive(im(LINA), "Hello?");
        AppDriver.run(500);
        // The second shown row must now be Lina's, with count 2 for "Are you free?" and "Hello?".
        assertEquals("Lina", AppDriver.texts(sessions.getChildAt(1)).get(0));
        assertTrue(rowTexts(sessions, "Lina").containsAll(List.of("Hello?", "2")));
    }

    // ----- interactive notices

    @Test
    public void noticesShowBadgesAndTheirListsOpenTheFeed() throws Exception {
        back(chatFromDiscover(0));
        Store.Feed feed = store.feeds.get(0);
        // One comment notice from Ana and one like from Lina are written straight into the store
        // for my id.
        store.notify(me().id, store.users.get(ANA), "comment", feed, "Great shot!");
        store.notify(me().id, store.users.get(LINA), "like", feed, null);

        Activity centre = openMessageCentre();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.g3).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.nz).getVisibility());
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.v0).getVisibility());

        // Opening the comment list hides the badge that was visible before it.
        centre.findViewById(R.id.fv).performClick();
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.g3).getVisibility());
        Activity comments = started(InteractiveMessageActivity.class);
        AppDriver.run(1500);
        assertEquals("Comments", text(comments, R.id.yl));
        assertTrue(AppDriver.texts(comments.findViewById(R.id.g_)).containsAll(List.of("Ana", "Great shot!")));
        // Each notice's read flag must equal whether its type is comment, so the like stays
        // unread.
        for (Map<String, Object> notice : me().messages) {
            assertEquals(notice.toString(), "comment".equals(notice.get("type")), notice.get("read"));
        }

        centre.findViewById(R.id.nv).performClick();
        Activity likes = started(InteractiveMessageActivity.class);
        AppDriver.run(1500);
        assertEquals("Likes", text(likes, R.id.yl));
        ViewGroup list = (ViewGroup) ((ViewGroup) likes.findViewById(R.id.g_)).getChildAt(0);
        assertTrue(AppDriver.texts(list.getChildAt(0)).containsAll(List.of("Lina", "liked your post")));
        // Clicking the like row must start a screen whose extras carry the feed's id.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(detail.getExtras()), String.valueOf(detail.getExtras()).contains(feed.feed_id));
    }

    // ----- the system-message card

    @Test
    public void systemCardFromTheAssistantOpensItsDeepLink() throws Exception {
        back(chatFromDiscover(0));
        // Used as the IM account name as it stands, without im().
        String team = "wegoo_team";
        StandInServer.putUser(team, "Wegoo Team", "", "");
        // Built with the app's own parser, so the message carries the same attachment the app
        // would receive.
        MsgAttachment card = new CustomAttachParser().parse("{\"type\":5,\"data\":{\"name\":\"Wegoo Team\","
                + "\"title\":\"A new circle for music lovers\",\"btn_txt\":\"Join now\","
                + "\"scheme\":\"wegoo://com.dralerel.wegoo.music/circle?topicid=2\"}}");
        StandInServer.sendAs(team, MessageBuilder.createCustomMessage(myIm(), SessionTypeEnum.P2P, card));
        AppDriver.run(500);

        Activity centre = openMessageCentre();
        RecyclerView sessions = centre.findViewById(R.id.sm).findViewById(R.id.bun_recycler);
        row(sessions, "Wegoo Team").performClick();
        Activity chat = started(LemonChatActivity.class);
        AppDriver.run(1000);
        assertEquals(View.GONE, chat.findViewById(R.id.me).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.ee).getVisibility());
        RecyclerView list = chat.findViewById(R.id.oy).findViewById(R.id.bun_recycler);
        View row = rowWith(list, "Join now");
        assertTrue(AppDriver.texts(row).containsAll(List.of("Wegoo Team", "A new circle for music lovers", "Join now")));

        // The card starts its scheme as an implicit intent; the manifest's filters must resolve it
        // to CircleDetailActivity.
        row.performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dralerel.wegoo.music.circle", link.getAction());
        assertEquals("2", link.getData().getQueryParameter("topicid"));
        assertEquals(CircleDetailActivity.class.getName(),
                chat.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    // ----- helpers

    /** A call to the backend as another user's app makes it: her session and the query's sign. */
    private Map<String, Object> asUser(String uid, String path, Map<String, String> params) throws Exception {
        // The sign is an MD5 of a fixed prefix, then each key=value pair with no separator, then a
        // fixed suffix; the query joins the same pairs with &.
        StringBuilder sign = new StringBuilder("5211314"), query = new StringBuilder();
        // TreeMap sorts keys, since Map.of has no fixed order; for example coin, t_uid, title,
        // because '_' sorts before 'i'.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            sign.append(e.getKey()).append('=').append(e.getValue());
            query.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // %032x pads the hex to 32 digits so a digest with leading zero bytes keeps its length,
        // and signum 1 keeps the number positive.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sign.append("69969966").toString().getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + BackendServer.PORT + "/" + path + "?" + query
                + "sign=" + String.format("%032x", new BigInteger(1, md5))).openConnection();
        // A token issued by the store for that user makes the request act as her.
        c.setRequestProperty("QnmAuth", store.issueToken(store.users.get(uid)));
        // Gson reads JSON numbers as Double, which is why callers cast to Number.
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Map.class);
    }

    private String im(String uid) {
        // An IM account name is the configured prefix followed by the backend uid.
        return AppConfig.getImPrefix() + uid;
    }

    private String myIm() {
        return User.getInstance().getYunxinAccount();
    }

    private Store.User me() {
        // The store's record for the signed-in user; tests change its fields in place.
        return store.users.get(User.getInstance().getId());
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void send(Activity chat, String message) {
        ((EditText) chat.findViewById(R.id.io)).setText(message);
        chat.findViewById(R.id.na).performClick();
        AppDriver.run(1000);
    }

    /** A message to me from another account, as its sender's app sends it. */
    private void receive(String from, String text) {
        StandInServer.sendAs(from, MessageBuilder.createTextMessage(myIm(), SessionTypeEnum.P2P, text));
        // Gives the message 200 ms to arrive before the next step.
        AppDriver.run(200);
    }

    private Activity openMessageCentre() {
        Navigator.openGrayImmerse(main);
        Activity centre = started(GrayImmerseActivity.class);
        AppDriver.run(1500);
        return centre;
    }

    /** The shown row of the list whose first text is this one. */
    private static View row(RecyclerView list, String first) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = AppDriver.texts(list.getChildAt(i));
            // Only laid-out rows are checked, so the row must be on screen; rows with no text are
            // skipped.
            if (!texts.isEmpty() && texts.get(0).equals(first)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + first);
    }

    private static List<String> rowTexts(RecyclerView list, String first) {
        return AppDriver.texts(row(list, first));
    }

    /** The row of the list holding this text, scrolled to. */
    private static View rowWith(RecyclerView list, String text) {
        // Scrolls to each adapter position in turn and lets layout run for 100 ms, since only
        // laid-out children can be searched.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.run(100);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (AppDriver.texts(list.getChildAt(c)).contains(text)) {
                    return list.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** The texts of every row of the chat's message list, scrolled through. */
    private static List<String> listTexts(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.oy).findViewById(R.id.bun_recycler);
        List<String> texts = new ArrayList<>();
        // Texts are gathered from all children at each scroll step, so a message can appear more
        // than once; callers only use contains.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.run(100);
            texts.addAll(AppDriver.texts(list));
        }
        return texts;
    }

    /** What the IM server holds of the session, newest first. */
    static List<IMMessage> serverHistory(String session, SessionTypeEnum type, int limit) {
        final List<IMMessage> out = new ArrayList<>();
        // The result comes through a callback, and the 100 ms run lets it arrive before out is
        // returned; otherwise the list can be empty.
        NIMClient.getService(MsgService.class).pullMessageHistory(MessageBuilder.createEmptyMessage(session, type, 0), limit, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        out.addAll(result);
                    }
                });
        AppDriver.run(100);
        return out;
    }

    /** The next activity of this class the app started, skipping the others it started before. */
    private <T extends Activity> T started(Class<T> cls) {
        Intent next;
        // Intents for other classes are taken off the queue and dropped, so a later started()
        // cannot find them.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
                controllers.put(controller.get(), controller);
                return controller.get();
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** Back out of a screen: it finishes and goes through pause, stop and destroy. */
    private void back(Activity activity) {
        activity.finish();
        // A null here means the activity was not built by started(), and this line then throws.
        controllers.remove(activity).pause().stop().destroy();
        AppDriver.run(500);
    }

    /** On the login screen a gated action opened: sign in with Facebook (its stand-in answers at once). */
    private static void signInWithFacebook(Activity login) {
        login.findViewById(R.id.iu).performClick();
        // Login starts Facebook for a result; that activity is built, its result is handed back,
        // and 3 s lets the login reach the backend.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, request.intent).setup().get();
        shadowOf(login).receiveResult(request.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        AppDriver.run(3000);
    }

    /**
     * From the start: Discover, the person at this place in the nearby row (swiped to), her page, Chat; a
     * guest signs in on the way (a session kept from an earlier test in this process goes on).
     */
    private Activity chatFromDiscover(int nearby) throws Exception {
        main = AppDriver.startApp();
        store = BackendServer.get().store;
        ((ViewGroup) main.findViewById(R.id.pu)).getChildAt(1).performClick();
        RecyclerView people = null;
        // Polls every 500 ms for up to 15 s until the list exists and has a layout manager; if it
        // never appears, the lines below throw.
        for (int waited = 0; (people == null || people.getLayoutManager() == null) && waited < 15000; waited += 500) {
            AppDriver.run(500);
            people = main.findViewById(R.id.ef);
        }
        // Scrolls first, because findViewByPosition returns null for a position that is not laid
        // out.
        people.scrollToPosition(nearby);
        AppDriver.run(300);
        people.getLayoutManager().findViewByPosition(nearby).performClick();
        Activity author = started(AuthorInfoActivity.class);
        AppDriver.run(2000);
        author.findViewById(R.id.b5).performClick();
        // peek leaves the intent queued, so started() can still take it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // A guest is sent to login; after signing in, the Chat button is clicked again.
        if (next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            signInWithFacebook(started(LoginActivity.class));
            author.findViewById(R.id.b5).performClick();
        }
        Activity chat = started(LemonChatActivity.class);
        AppDriver.run(2000);
        return chat;
    }

    /** A chat opened with the coin check, as ChatBottuns.openChat opens it. */
    private Activity openCheckedChat(String name, String uid) {
        // The last argument, true, turns on the coin check described in the method's comment.
        Navigator.openLemonChat(main, 1, name, uid, "home_feed", true);
        Activity chat = started(LemonChatActivity.class);
        AppDriver.run(1500);
        return chat;
    }
}
