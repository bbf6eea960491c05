/*
 * Runs the app end to end under Robolectric against a local backend. Each test taps through real
 * screens, then checks both what the screens show and what the backend's in-memory store recorded.
 * setUp prepares the simulated device: Fresco, external storage, two installed packages, granted
 * permissions, and an in-class media provider that tests fill with pictures and videos before
 * starting the app. Navigation goes through the intents the shadow application records: follow
 * takes the next one and builds its activity, giveResult hands a finished screen's result back to
 * its caller, and until polls the app forward while waiting. The backend store, the static media
 * rows and the logged-in user outlive a single test, so setUp, tearDown and asGuest put them back
 * into a known state.
 */
package com.dralerel.wegoo.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.DraleRel.config.PictureStorage;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.user.User;
import com.dralerel.wegoo.music.AppDriver;
import com.dralerel.wegoo.music.R;
import com.dralerel.wegoo.music.server.BackendServer;
import com.dralerel.wegoo.music.server.Store;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Share, publish and upload, from the start of the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishJobsTest {

    /**
     * The Robolectric application, set anew in each setUp; its shadow records started activities
     * and popup windows, which the helpers read.
     */
    private Application app;
    /**
     * The backend's store, read directly by the assertions. It is shared by every test of the run,
     * so changes other than new feeds carry over.
     */
    private Store store;
    /**
     * The feeds present before the test, copied into a new list so that posts added later do not
     * show up in it; tearDown keeps only these.
     */
    private List<Store.Feed> seedFeeds;
    /**
     * The profile-editor intent that login captures while draining started screens. It is null
     * until login runs, so the upload test can only open the editor after logging in.
     */
    private Intent profileEdit;
    /**
     * Controllers of the screens started through open, newest first because open inserts at index
     * 0.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The host's part: Fresco without its native memory (no .so here), the public pictures
        // folder under the external storage as on a device, WhatsApp and Facebook installed,
        // storage granted, and a media store holding the device's pictures and videos.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        // Roots external storage at the parent of the pictures folder, so that folder lies under
        // it as on a device. The FileProvider's static path cache is then cleared so its paths are
        // rebuilt for this root rather than kept from an earlier test.
        ShadowEnvironment.setExternalStorageDirectory(new File(PictureStorage.PIC_DIR_PATH).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // A PackageInfo with only a name is enough for the package manager to list the package as
        // installed. aWebPageSharesTextToWhatsApp removes one of them to reach the not-installed
        // branch.
        for (String pkg : new String[]{"com.whatsapp", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Granted up front so the app's permission checks pass; nextStarted still skips any
        // permission-request intent that gets recorded.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // Registers MediaProvider under the media store authority, so resolver calls on the
        // MediaStore URIs, from the app or from addMedia, reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The rows are static and outlive the provider instance, so they are emptied here;
        // otherwise media added by an earlier test would show in the pickers.
        MediaProvider.rows.clear();
        AppDriver.startBackend();
        store = BackendServer.get().store;
        seedFeeds = new ArrayList<>(store.feeds);
    }

    /** The backend serves every test of the run: the posts made here go again. */
    @After
    public void tearDown() {
        store.feeds.retainAll(seedFeeds);
        // Closes every screen opened through open, newest first, walking each through pause, stop
        // and destroy as leaving it would.
        for (ActivityController<? extends Activity> screen : opened) screen.pause().stop().destroy();
    }

    // ----- jobs

    @Test
    public void shareAFeedToWhatsAppThenFacebook_countedAtTheBackend() throws Exception {
        // The card is the grandparent of the a25 button. The feed is then matched by the title
        // shown on that card; if titles repeat, the last match wins.
        Activity main = AppDriver.startApp();
        View card = (View) main.findViewById(R.id.a25).getParent().getParent();
        String title = ((TextView) card.findViewById(R.id.title)).getText().toString();
        Store.Feed feed = null;
        for (Store.Feed f : store.feeds) if (f.title.equals(title)) feed = f;
        // A picture post, so the share intent below carries a stream as well as text.
        assertEquals("pics", feed.content_type);

        // The lambda needs an effectively final variable, and feed is reassigned inside the loop.
        Store.Feed shared = feed;
        card.findViewById(R.id.a25).performClick();
        // Waits for the backend's share counter before reading the intent, because the count is
        // sent over real HTTP.
        assertTrue(until(() -> shared.share_num == 1));
        // The chooser wraps the targeted send intent in EXTRA_INTENT.
        Intent chooser = nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        // The text is the title, then a line break, the fixed invitation line, another line break
        // and the feed's share URL.
        assertEquals(title + "\nWatch more on Wegoo:\n" + feed.share_url, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the stream URI through the resolver proves it resolves to a readable file; read
        // returns -1 only at end of stream, so a result of 0 or more means at least one byte.
        assertTrue(app.getContentResolver().openInputStream(picture).read() >= 0);
        assertEquals(1, feed.share_num);
        assertEquals("1", ((TextView) card.findViewById(R.id.v1)).getText().toString());

        card.findViewById(R.id.iw).performClick();
        // This button opens a screen rather than a chooser; its result must reach main before the
        // backend counts the share.
        Activity facebook = follow();
        giveResult(main, facebook);
        assertTrue(until(() -> shared.fb_share_num == 1));
        // This second share raised both counters: share_num went from 1 to 2 and fb_share_num from
        // 0 to 1.
        assertEquals(2, feed.share_num);
        assertEquals(1, feed.fb_share_num);
        assertEquals("1", ((TextView) card.findViewById(R.id.iv)).getText().toString());
    }

    @Test
    public void afterPublishingAGif_thePromptSharesItToWhatsApp() throws Exception {
        // The gif is fetched from the backend and stored in DCIM as an image/gif row. The duration
        // 0 is ignored because only video rows store one.
        addMedia(download("anim1.gif", "DCIM/loop.gif"), "image/gif", 0);
        Activity main = AppDriver.startApp();
        login(main);
        Activity publish = openPublish(main);
        pick(publish, R.id.z4);
        AppDriver.clickText(publish.getWindow().getDecorView(), "Funny moment\u2026");
        publish.findViewById(R.id.s8).performClick();
        // A successful publish finishes the screen, so finishing is the signal that the post
        // reached the backend.
        assertTrue(until(publish::isFinishing));
        // The test expects the newest post at index 0 of the store's list.
        assertEquals("gif", store.feeds.get(0).content_type);

        // Main shows the share prompt only after it receives the publish screen's result.
        giveResult(main, publish);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(prompt.getWindow().getDecorView()).contains("Share your post on WhatsApp to get more views."));
        prompt.findViewById(R.id.g8).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/gif", send.getType());
        // The post has no title, so the shared text starts directly with the line break before the
        // invitation line, unlike the title-prefixed text of the first test.
        assertEquals("\nWatch more on Wegoo:\nhttps://h5.webapp.example/download", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareACircleActivityIntoTheCircleChat() throws Exception {
        Activity main = AppDriver.startApp();
        // The user singleton may still be logged in from an earlier test; the first tap on zn must
        // meet a guest.
        asGuest(main);
        Activity circle = openCircle(main, "Funny moments");
        circle.findViewById(R.id.zn).performClick(); // join: a guest logs in first
        AppDriver.loginWithFacebook(follow());
        circle.findViewById(R.id.zn).performClick();
        // Each fixed run gives the backend round trips and screen loads time to finish before the
        // next tap.
        AppDriver.run(2000);
        circle.findViewById(R.id.x1).performClick(); // the circle's chat
        AppDriver.run(1500);
        ((EditText) circle.findViewById(R.id.io)).setText("Hello circle");
        circle.findViewById(R.id.na).performClick();
        AppDriver.run(1500);
        circle.findViewById(R.id.wx).performClick(); // its activities
        AppDriver.run(2000);
        // The share count is read before sharing, so the check below expects exactly one increment
        // whatever earlier tests did.
        Store.Activity guess = store.activities.get(302);
        int shares = guess.share_count;
        clickInRow(circle.findViewById(R.id.et), "Guess the punchline", R.id.uw);
        Activity share = follow();
        // Picking the circle by its visible name in the share screen selects where the activity is
        // posted.
        assertTrue(AppDriver.clickText(share.getWindow().getDecorView(), "Funny moments"));
        share.findViewById(R.id.ul).performClick();
        // The share screen finishes at once on confirm, while the backend count is then awaited
        // separately.
        assertTrue(share.isFinishing());
        assertTrue(until(() -> guess.share_count == shares + 1));
        circle.findViewById(R.id.x1).performClick();
        AppDriver.run(1500);
        // The chat is reopened so both the typed message and the shared activity's title are read
        // from the freshly loaded list; the list itself is the failure message.
        List<String> chat = AppDriver.texts(circle.findViewById(R.id.oy));
        assertTrue(chat.toString(), chat.containsAll(List.of("Hello circle", "Guess the punchline")));
    }

    @Test
    public void aWebPageSharesTextToWhatsApp() throws Exception {
        Activity main = AppDriver.startApp();
        AppDriver.clickText(main.getWindow().getDecorView(), "Me");
        AppDriver.run(2000);
        main.findViewById(R.id.a22).performClick();
        // The bridge's class is known only at run time, so its JavaScript-facing methods are
        // called by reflection with a JSON string, as a page would call them.
        Object bridge = bridge(follow());
        bridge.getClass().getMethod("shareText2WhatsApp", String.class).invoke(bridge, "{\"text\":\"Join me on Wegoo\"}");
        AppDriver.run(500);
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("text/plain", send.getType());
        assertEquals("Join me on Wegoo", send.getStringExtra(Intent.EXTRA_TEXT));

        // With the package gone, the same call must start nothing and explain why with a toast.
        shadowOf(app.getPackageManager()).removePackage("com.whatsapp");
        bridge.getClass().getMethod("shareText2WhatsApp", String.class).invoke(bridge, "{\"text\":\"Join me on Wegoo\"}");
        AppDriver.run(500);
        assertEquals(null, nextStarted());
        assertEquals("WhatsApp is not installed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishPicturesWithTextInARecommendedCircle_listsUnderTheAuthorAndInTheCircle() throws Exception {
        // Two distinct colours give two distinct PNG files, so each uploaded picture can be
        // matched to its source by its bytes.
        List<String> pics = List.of(addPicture("a.png", 0xff2060a0), addPicture("b.png", 0xffa02060));
        Activity main = AppDriver.startApp();
        String uid = login(main);
        Activity publish = openPublish(main);
        ((EditText) publish.findViewById(R.id.s1)).setText("Two colours");
        pick(publish, R.id.z6);
        // The second photo is dragged in front of the first: they are posted in that order.
        com.DraleRel.view.photolayout.BGASortableNinePhotoLayout grid = publish.findViewById(R.id.s5);
        AppDriver.run(300);
        // ItemTouchHelper is itself an item decoration of the grid and holds its callback in
        // mCallback. Calling onMove from position 1 to 0 does what a drag of the second photo over
        // the first would do.
        android.support.v7.widget.helper.ItemTouchHelper.Callback drag = ReflectionHelpers.getField(grid.getItemDecorationAt(0), "mCallback");
        drag.onMove(grid, grid.findViewHolderForAdapterPosition(1), grid.findViewHolderForAdapterPosition(0));
        // The grid's order after the move; its first path is the picture expected first at the
        // backend.
        List<String> shown = grid.getData();
        assertTrue(AppDriver.clickText(publish.getWindow().getDecorView(), "Music corner"));
        publish.findViewById(R.id.s8).performClick();
        assertTrue(until(publish::isFinishing));

        Store.Feed f = store.feeds.get(0);
        assertEquals(uid, f.author);
        // The circle chosen by name, "Music corner", is expected to be topic 102 in the store.
        assertEquals(102, f.topic_id);
        assertEquals("Two colours", f.title);
        assertEquals("pics", f.content_type);
        // Files are compared as Base64 strings so the two lists can be sorted and compared with
        // equals. First the front picture is checked exactly, then the two sets must hold the same
        // pictures whatever the order.
        List<String> sent = new ArrayList<>(), stored = new ArrayList<>();
        for (String pic : pics) sent.add(Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(pic))));
        for (JsonElement url : json(f).getAsJsonObject("pics").getAsJsonArray("src")) stored.add(Base64.getEncoder().encodeToString(fetch(url.getAsString())));
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(shown.get(0)))), stored.get(0));
        Collections.sort(sent);
        Collections.sort(stored);
        assertEquals(sent, stored);
        AppDriver.clickText(main.getWindow().getDecorView(), "Me");
        AppDriver.run(3000);
        // The author's profile now counts this one post.
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("Posts 1"));
        Activity circle = openCircle(main, "Music corner");
        // The circle's list may need scrolling before the new post's row is laid out, hence
        // scrollTo instead of a plain view search.
        assertNotNull(scrollTo(((com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView) circle.findViewById(R.id.sm)).getRecyclerView(), "Two colours"));
    }

    @Test
    public void pickACircleByChannelThenBySearch() throws Exception {
        Activity main = AppDriver.startApp();
        login(main);
        Activity publish = openPublish(main);
        // uc opens the circle picker; it returns the choice as an activity result, which
        // giveResult delivers.
        publish.findViewById(R.id.uc).performClick();
        Activity select = follow();
        assertTrue(AppDriver.clickText(select.getWindow().getDecorView(), "Pets"));
        AppDriver.run(1500);
        clickInRow(select.findViewById(R.id.er), "Pet friends", R.id.ng);
        giveResult(publish, select);
        assertEquals(List.of("Pet friends"), AppDriver.texts(publish.findViewById(R.id.uj)));

        publish.findViewById(R.id.uc).performClick();
        select = follow();
        EditText search = select.findViewById(R.id.ey);
        search.requestFocus();
        // The field gets focus before the text is set, as a user typing would give it.
        search.setText("dance");
        AppDriver.run(1500);
        // ty becomes visible once a search is typed, and its results are listed in tx rather than
        // in the channel list er.
        assertEquals(View.VISIBLE, select.findViewById(R.id.ty).getVisibility());
        clickInRow(select.findViewById(R.id.tx), "Dance floor", R.id.ng);
        giveResult(publish, select);
        assertEquals(List.of("Dance floor"), AppDriver.texts(publish.findViewById(R.id.uj)));
    }

    @Test
    public void searchTextWithAnAmpersandFindsItsCircle() throws Exception {
        // A circle whose name holds an ampersand is added straight to the store. It is taken out
        // in finally because tearDown restores only the feed list.
        Store.Topic rock = new Store.Topic();
        rock.topic_id = 109;
        rock.name = "Rock & Roll";
        rock.classId = 2;
        rock.channel = "music";
        store.topics.put(rock.topic_id, rock);
        try {
            Activity main = AppDriver.startApp();
            login(main);
            Activity publish = openPublish(main);
            publish.findViewById(R.id.uc).performClick();
            Activity select = follow();
            EditText search = select.findViewById(R.id.ey);
            search.requestFocus();
            // The query is lower case while the name is capitalised, so the match must ignore case
            // as well as keep the ampersand.
            search.setText("rock & roll");
            AppDriver.run(1500);
            clickInRow(select.findViewById(R.id.tx), "Rock & Roll", R.id.ng);
            giveResult(publish, select);
            assertEquals(List.of("Rock & Roll"), AppDriver.texts(publish.findViewById(R.id.uj)));
        } finally {
            store.topics.remove(109);
        }
    }

    @Test
    public void uploadsAShortVideoAvatarFeedbackScreenshotAndWebPageImages_withTokensFromTheBackend() throws Exception {
        // One album picture serves the avatar, the feedback screenshot and the web page upload;
        // the clip is registered as a video with a 4000 duration.
        addPicture("me.png", 0xff806040);
        File clip = download("clip1.avi", "DCIM/clip.avi");
        addMedia(clip, "video/avi", 4000);
        Activity main = AppDriver.startApp();
        String uid = login(main);
        // Uploaded files are served under this prefix; each kind is then checked to sit in its own
        // folder under the user id.
        String files = "http://localhost:" + BackendServer.PORT + "/files/";

        Activity publish = openPublish(main); // a short video goes up as soon as it is picked
        pick(publish, R.id.z8);
        AppDriver.clickText(publish.getWindow().getDecorView(), "Music corner");
        publish.findViewById(R.id.s8).performClick();
        assertTrue(until(publish::isFinishing));
        // The feed's JSON form is read so nested media fields can be checked by key.
        JsonObject video = json(store.feeds.get(0)).getAsJsonObject("vedio");
        assertTrue(video.get("src").getAsString().startsWith(files + "video/" + uid + "/"));
        // The size the app reports must equal the file's length, and the served bytes must equal
        // the file's bytes.
        assertEquals(clip.length(), video.get("size").getAsLong());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(clip.toPath()), fetch(video.get("src").getAsString())));

        // The editor is opened from the intent login captured, so it gets the same extras the app
        // gave it.
        Activity edit = open(com.DraleRel.author.mine.UserInfoEditActivity.class, profileEdit);
        edit.findViewById(R.id.ug).performClick();
        pickFromAlbum(edit);
        ((EditText) edit.findViewById(R.id.vc)).setText("Hello there");
        edit.findViewById(R.id.hq).performClick();
        assertTrue(until(edit::isFinishing));
        String avatar = store.users.get(uid).avatar;
        assertTrue(avatar, avatar.startsWith(files + "avatar/" + uid + "/"));
        assertTrue(fetch(avatar).length > 0);

        AppDriver.clickText(main.getWindow().getDecorView(), "Me");
        AppDriver.run(2000);
        main.findViewById(R.id.p8).performClick();
        Activity setup = follow();
        setup.findViewById(R.id.ja).performClick();
        Activity feedback = follow();
        ((EditText) feedback.findViewById(R.id.j8)).setText("The app is great");
        feedback.findViewById(R.id.jc).performClick();
        pickFromAlbum(feedback);
        feedback.findViewById(R.id.jf).performClick();
        assertTrue(until(feedback::isFinishing));
        // The newest feedback is the last entry, read as a map of the fields the app sent.
        Map<?, ?> sent = (Map<?, ?>) store.feedbacks.get(store.feedbacks.size() - 1);
        assertEquals("The app is great", sent.get("content"));
        assertTrue(String.valueOf(sent.get("img_url")).startsWith(files + "image/" + uid + "/"));
        assertTrue(fetch((String) sent.get("img_url")).length > 0);

        main.findViewById(R.id.a22).performClick();
        Activity web = follow();
        Object bridge = bridge(web);
        android.webkit.WebView page = webView(web);
        // max 1 and resultKey "proof" are what the page asks for; the key is expected back
        // unchanged in the result.
        bridge.getClass().getMethod("uploadImg", String.class).invoke(bridge, "{\"max\":1,\"resultKey\":\"proof\"}");
        giveResult(web, follow());
        android.webkit.WebView shown = page;
        // The app answers the page by evaluating JavaScript, so the shadow's last evaluated script
        // is polled until it is the uploadImgResult call.
        assertTrue(until(() -> String.valueOf(shadowOf(shown).getLastEvaluatedJavascript()).startsWith("uploadImgResult(")));
        // The regex strips the call around the argument, turning uploadImgResult({...}) into
        // {...}, which is then parsed as JSON.
        JsonObject result = new Gson().fromJson(shadowOf(page).getLastEvaluatedJavascript().replaceAll("^uploadImgResult\\((.*)\\)$", "$1"), JsonObject.class);
        assertEquals("proof", result.get("resultKey").getAsString());
        String url = result.getAsJsonArray("url").get(0).getAsString();
        assertTrue(url.startsWith(files + "image/" + uid + "/"));
        assertTrue(fetch(url).length > 0);
    }

    @Test
    public void aVideoLinkFromAnAllowedDomainIsPublished() throws Exception {
        Activity main = AppDriver.startApp();
        String uid = login(main);
        Activity publish = openPublish(main);
        publish.findViewById(R.id.uh).performClick();
        AppDriver.run(500);
        // z_ is an entry of the media menu popup, reached the same way pick reaches the other
        // options.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.z_).performClick();
        Activity link = follow();
        EditText input = link.findViewById(R.id.ah);
        input.setText("https://vimeo.com/123");
        // The error shows as soon as the text changes, before any tap.
        assertEquals(View.VISIBLE, link.findViewById(R.id.ag).getVisibility());
        assertEquals("Only YouTube or Facebook video links can be posted", ((TextView) link.findViewById(R.id.ag)).getText().toString());
        link.findViewById(R.id.ai).performClick();
        // With a refused link, confirming keeps the screen open and nothing goes back to the
        // publish screen.
        assertTrue(!link.isFinishing());

        input.setText("https://www.youtube.com/watch?v=abc");
        assertEquals(View.GONE, link.findViewById(R.id.ag).getVisibility());
        link.findViewById(R.id.ai).performClick();
        giveResult(publish, link);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.s_).getVisibility());
        ((EditText) publish.findViewById(R.id.s1)).setText("Best goal");
        AppDriver.clickText(publish.getWindow().getDecorView(), "Music corner");
        publish.findViewById(R.id.s8).performClick();
        assertTrue(until(publish::isFinishing));

        Store.Feed f = store.feeds.get(0);
        assertEquals(uid, f.author);
        assertEquals("Best goal", f.title);
        // The post records that its video came from a link, and stores the link itself as the
        // source instead of an uploaded file.
        assertEquals("link", f.data_from);
        assertEquals("https://www.youtube.com/watch?v=abc", json(f).getAsJsonObject("vedio").get("src").getAsString());
    }

    @Test
    public void publishRules_noCircleOrNoMediaIsRefused_aRepeatedPostIsRefusedByTheDuplicateCheck() throws Exception {
        addPicture("c.png", 0xff30a060);
        Activity main = AppDriver.startApp();
        login(main);
        Activity publish = openPublish(main);
        ((EditText) publish.findViewById(R.id.s1)).setText("Only words");
        publish.findViewById(R.id.s8).performClick();
        // Without a topic the publish is refused first, even though there is text.
        assertTrue(dialogTexts().contains("Please choose a topic first"));
        AppDriver.clickText(publish.getWindow().getDecorView(), "Music corner");
        publish.findViewById(R.id.s8).performClick();
        // With a topic but no media it is refused next, with its own message.
        assertTrue(dialogTexts().contains("Please add a photo or video"));
        // After a wait the screen must still be open, so neither refusal went on to send anything.
        AppDriver.run(2000);
        assertTrue(!publish.isFinishing());
        int feeds = store.feeds.size();

        // The topic picked earlier is still selected, so adding the photo is enough to publish.
        pick(publish, R.id.z6);
        publish.findViewById(R.id.s8).performClick();
        assertTrue(until(publish::isFinishing));
        assertEquals(feeds + 1, store.feeds.size());

        // A new screen publishes the same picture into the same circle. The refusal comes from the
        // backend after a round trip, so it is awaited with until.
        publish = openPublish(main);
        pick(publish, R.id.z6);
        AppDriver.clickText(publish.getWindow().getDecorView(), "Music corner");
        publish.findViewById(R.id.s8).performClick();
        assertTrue(until(() -> dialogTexts().contains("This post has been published already")));
        assertTrue(!publish.isFinishing());
        assertEquals(feeds + 1, store.feeds.size());
    }

    // ----- helpers

    /** A media store of the device: rows put in by insert, read by query (images or videos by the URI). */
    public static class MediaProvider extends ContentProvider {
        /**
         * Shared by the provider and the test's helpers: addMedia inserts through the resolver,
         * query reads the same list.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so the columns come back in the order
            // asked.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The URI decides the kind: video URIs get video rows, and every other URI gets the
            // rest.
            boolean video = uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString());
            // Walking backwards returns the newest insert first, like a query sorted by date
            // descending; the selection, its arguments and the sort order are ignored.
            for (int i = rows.size() - 1; i >= 0; i--) {
                ContentValues row = rows.get(i);
                // A row is kept only when its MIME type's kind matches the URI, so an image/gif
                // row appears only for image queries.
                if (row.getAsString(MediaStore.MediaColumns.MIME_TYPE).startsWith("video/") != video) continue;
                Object[] values = new Object[projection.length];
                // A column the row lacks comes back as null.
                for (int c = 0; c < projection.length; c++) values[c] = row.get(projection[c]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is the list size plus one before adding, so the first row gets 1 and the
            // second 2. The returned URI uses the size after adding, which is that same id.
            values.put(MediaStore.MediaColumns._ID, rows.size() + 1L);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is removed or changed; rows only grow until setUp clears them.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static JsonObject json(Store.Feed feed) {
        // Gson serialises the feed's fields by name, giving the nested objects the tests read.
        return new Gson().toJsonTree(feed).getAsJsonObject();
    }

    private static byte[] fetch(String url) throws Exception {
        // A real HTTP request to the local backend; the whole body is read into memory.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A file of the backend's media saved on the device under path; returns it. */
    private File download(String media, String path) throws Exception {
        // The file is written under the device's external storage at path, creating parent folders
        // first.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), fetch("http://localhost:" + BackendServer.PORT + "/media/" + media));
        return file;
    }

    /** A picture taken on the device: a PNG in DCIM, put in the media store; returns its path. */
    private String addPicture(String name, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        // A 40 by 30 bitmap filled with a single colour; PNG is lossless, so the quality argument
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return addMedia(file, "image/png", 0);
    }

    private String addMedia(File file, String mime, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // Seconds since the epoch plus the current row count, so each later row is strictly newer
        // even within one second: two rows added at second 1000 get 1000 and 1001.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000 + MediaProvider.rows.size());
        // Only video rows get a duration.
        if (mime.startsWith("video/")) values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        // The URI follows the MIME type, so MediaProvider files the row under the kind its query
        // filter expects.
        app.getContentResolver().insert(mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /** The next activity the app started, skipping permission requests; null when none. */
    private Intent nextStarted() {
        // Skips intents that have no component, are not a chooser, and have no package or a
        // package containing "permission". A send intent aimed at a package is kept; a null result
        // ends the loop.
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null && !Intent.ACTION_CHOOSER.equals(next.getAction())
                && (next.getPackage() == null || next.getPackage().contains("permission")));
        return next;
    }

    /** Starts the screen the app opened last and lets it load. */
    @SuppressWarnings("unchecked")
    private Activity follow() throws Exception {
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        assertTrue("no screen opened", until(() -> (next[0] = nextStarted()) != null));
        // The activity class is loaded from the intent's component, so follow only suits intents
        // that name one; chooser and send intents are read with nextStarted.
        return open((Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]);
    }

    /** Starts a screen; it is closed at the end of the test, as leaving it would. */
    private Activity open(Class<? extends Activity> cls, Intent intent) {
        // setup runs the activity through create, start and resume and makes it visible.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
        opened.add(0, screen);
        AppDriver.run(1500);
        return screen.get();
    }

    /** Hands the result a screen finished with back to the screen that asked for it. */
    private void giveResult(Activity caller, Activity called) {
        // The called screen must already be finishing, otherwise its result code and data are not
        // final.
        assertTrue(called.isFinishing());
        // The called screen's own intent serves as the request to match, so the caller's pending
        // request for it receives the result.
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        AppDriver.run(1500);
    }

    /** A guest taps publish and logs in with Facebook; returns the account's user id. */
    private String login(Activity main) throws Exception {
        asGuest(main);
        // For a guest, the publish button opens the login screen.
        main.findViewById(R.id.x0).performClick();
        Activity login = follow();
        AppDriver.loginWithFacebook(login);
        assertTrue(login.isFinishing());
        // Draining every started intent here means later nextStarted and follow calls see only
        // screens opened after the login.
        profileEdit = null; // a first login opens the profile editor
        for (Intent next; (next = nextStarted()) != null; ) {
            if (next.getComponent().getClassName().endsWith("UserInfoEditActivity")) profileEdit = next;
        }
        // Fails the test if the editor was not opened.
        assertNotNull(profileEdit);
        return User.getInstance().getId();
    }

    /** An earlier test of the class logged in (the process is the same): its account logs out. */
    private static void asGuest(Activity main) {
        // The user singleton lives for the whole process, so a login from an earlier test is still
        // active here.
        if (User.getInstance().isLogin()) {
            LoginManager.getInstance().logOut(main);
            AppDriver.run(2000);
        }
    }

    /** Lets the app run until cond holds (requests go to the backend in real time), at most about 20 s. */
    private static boolean until(java.util.function.BooleanSupplier cond) {
        // 100 polls of 200 ms each, 20 s of app time in all. It returns false rather than failing,
        // so callers wrap it in assertTrue.
        for (int i = 0; i < 100; i++) {
            if (cond.getAsBoolean()) return true;
            AppDriver.run(200);
        }
        return false;
    }

    private static List<String> dialogTexts() {
        // Reads the texts of the newest dialog, which may have been shown by an earlier step.
        return AppDriver.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the view button in the row of list that shows text. */
    private static void clickInRow(View list, String text, int button) {
        // If several views show text, the last one in tree order is used.
        View row = null;
        for (View v : all(list)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) row = v;
        }
        assertNotNull(text + " not listed", row);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        // The row is the matching view's ancestor that sits directly in the RecyclerView; the
        // button is searched only inside that row.
        row.findViewById(button).performClick();
        // Gives the click time to take effect before the test continues.
        AppDriver.run(1000);
    }

    private static List<View> all(View view) {
        // Depth first, each view before its children, with the starting view included.
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** On Discover, the circle's cover: its page. */
    private Activity openCircle(Activity main, String name) throws Exception {
        AppDriver.clickText(main.getWindow().getDecorView(), "Discover");
        AppDriver.run(2000);
        android.support.v7.widget.RecyclerView classes = null;
        // Of the shown recycler views on the screen, the last in tree order is taken as the list
        // of circles.
        for (View v : all(main.getWindow().getDecorView())) {
            if (v instanceof com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView && v.isShown()) classes = ((com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView) v).getRecyclerView();
        }
        ((View) scrollTo(classes, name).getParent()).findViewById(R.id.yt).performClick();
        // The cover, yt, is found beside the matched name under the same parent, and tapping it
        // opens the circle's page.
        return follow();
    }

    /** Scrolls list down to the row that shows text; returns that text's view, or null. */
    private static View scrollTo(android.support.v7.widget.RecyclerView list, String text) {
        // Scrolls one position at a time, each time searching every laid-out row, not just
        // position i; it gives up after the last item.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.run(100);
            for (View v : all(list)) if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        }
        return null;
    }

    private static android.webkit.WebView webView(Activity web) {
        // The first WebView in tree order, or null if the screen has none.
        for (View v : all(web.getWindow().getDecorView())) if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        return null;
    }

    /** What the page reaches as window.android. */
    private static Object bridge(Activity web) {
        // The object registered with the WebView under the name "android".
        return shadowOf(webView(web)).getJavascriptInterface("android");
    }

    /** In the photo menu a screen shows (after its 300 ms): the album, then the picker's choice back to the screen. */
    private void pickFromAlbum(Activity screen) throws Exception {
        // 500 ms outlasts the menu's 300 ms delay before the popup exists.
        AppDriver.run(500);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.new_chat_pick_second).performClick();
        // The album screen finishes with the chosen picture, which is handed back to screen.
        giveResult(screen, follow());
    }

    /** Opens the media menu of the publish screen, picks option (z6 photos, z4 gif, z8 video) and takes what the picker returns. */
    private void pick(Activity publish, int option) throws Exception {
        publish.findViewById(R.id.uh).performClick();
        // Waits for the popup to appear before its option is looked up.
        AppDriver.run(500);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(option).performClick();
        Activity picker = follow();
        // The picker's result goes back to the publish screen, which then shows the chosen media.
        giveResult(publish, picker);
    }

    private Activity openPublish(Activity main) throws Exception {
        // Once logged in, the same button opens the publish screen rather than the login screen.
        main.findViewById(R.id.x0).performClick();
        return follow();
    }
}
