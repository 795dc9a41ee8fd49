/*
 * Tests the title detail page and the pages it opens, with the app sent through
 * DetailActivityIntent to a local ApiStub server, as members or guests. Its static helpers are
 * shared with other test classes: waitFor polls the main looper until a condition holds,
 * startApiStub and pointAppAtStub point the app's settings at the server and fetch a token,
 * serveCatalogueCopy swaps in an edited catalogue for the next start, and pointAppAtStubFront
 * places a small HTTP server in front that answers one path itself and forwards the rest. Most
 * tests open a page, wait for a view or dialog to reach a state, then click and check what starts
 * or shows next.
 */
package net.drarevex.fetvod.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.category.CategoryFilterActivityTest;
import net.drarevex.fetvod.detail.download.DownloadGridActivity;
import net.drarevex.fetvod.detail.trailer.DetailTrailerActivity;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.voplayer.VideoPlayerActivity;
import net.drarevex.fetvod.voplayer.VideoPlayerActivityTest;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.BasePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiStub;

/**
 * The detail page of a title, opened the way the app opens it, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesMainActivityTest {

    /**
     * The application for the current test, set in setUp and used to start pages and sign in.
     */
    private Application app;

    /**
     * Runs only tasks already due on the main looper, without moving its clock on;
     * CategoryFilterActivityTest.waitRunning is the variant for delayed tasks.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts the API stand-in and points the app at it, as the app's own API switch does. */
    public static void startApiStub() throws Exception {
        // The returned base URL is written to every place the app reads its API address from, so
        // all requests reach the server.
        String api = ApiStub.start(0);
        // tearDown puts this back to 0.
        Constant.APP_VERSION = 3;
        Constant.API_PATH = api;
        SharedPreferencesSetter.setApiUrl(api);
        AppController.getInstance().getApiDomainManager().setFridayDomain(api);
    }

    /**
     * Stops the API stand-in; its next start serves a copy of its catalogue with each pattern (even
     * arguments) replaced by the text after it, as the server would answer in another state.
     */
    public static void serveCatalogueCopy(String... replacements) throws Exception {
        // The path is relative, so the tests must run from the directory that holds stubs/.
        String catalogue = new String(Files.readAllBytes(Paths.get("stubs/stubserver/catalogue.json")), StandardCharsets.UTF_8);
        // Arguments come in pattern/replacement pairs; replaceFirst treats both as regular
        // expressions, so only the first match changes, brackets in a pattern need escaping and an
        // odd count throws on the last pattern.
        for (int i = 0; i < replacements.length; i += 2) {
            catalogue = catalogue.replaceFirst(replacements[i], replacements[i + 1]);
        }
        Path copy = Files.createTempFile("catalogue", ".json");
        Files.write(copy, catalogue.getBytes(StandardCharsets.UTF_8));
        // The server is stopped first so that its next start, not the running one, reads the copy
        // named by the property; tests that use this clear the property in finally.
        ApiStub.stop();
        System.setProperty("apistub.catalogue", copy.toString());
    }

    /** As startApiStub, with the stand-in's image domain and an anonymous token. */
    public static void pointAppAtStub(Application app) throws Exception {
        startApiStub();
        SharedPreferencesSetter.setImageDomain(ApiStub.imageDomain());
        // The callbacks can come from another thread, hence the AtomicReference; success and error
        // both end the wait, while retry-max-fail and finish leave it empty.
        AtomicReference<APIResponse> token = new AtomicReference<>();
        new APIManager.Token(app) {
            @Override
            public void onTokenSuccess(APIResponse response) {
                token.set(response);
            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {
            }

            @Override
            public void onTokenError(APIResponse response) {
                token.set(response);
            }

            @Override
            public void onTokenFinish(APIResponse response) {
            }
        }.send();
        // The token request must have answered before a test opens any page.
        waitFor(() -> token.get() != null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pointAppAtStub(app);
    }

    @After
    public void tearDown() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    /**
     * Starting from the application context requires FLAG_ACTIVITY_NEW_TASK; the intent go builds
     * is taken from the shadow's queue of started activities and then built and set up.
     */
    private DetailPagesMainActivity open(String title, int contentId, int contentType) {
        DetailActivityIntent detail = new DetailActivityIntent(title, contentId, contentType);
        detail.setFlag(Intent.FLAG_ACTIVITY_NEW_TASK);
        detail.go(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DetailPagesMainActivity.class, started).setup().get();
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void detailPageShowsTheTitleAndItsEpisodes() throws Exception {
        // The title passed in is empty, so the names checked below can only come from the server's
        // answer.
        DetailPagesMainActivity activity = open("", 2001, 2);

        waitFor(() -> {
            TextView name = activity.findViewById(R.id.txtChineseName);
            return name != null && name.getText().length() > 0;
        });
        assertEquals("港口之家", ((TextView) activity.findViewById(R.id.txtChineseName)).getText().toString());
        assertEquals("Harbour House", ((TextView) activity.findViewById(R.id.txtEngName)).getText().toString());

        waitFor(() -> {
            RecyclerView episodes = activity.findViewById(R.id.gridContentView);
            return episodes != null && episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 4;
        });
    }

    @Test
    public void unknownTitleShowsTheServerMessage() throws Exception {
        // 9999 is not in the catalogue, so the page shows the server's message in the dialog and
        // leaves the name empty.
        DetailPagesMainActivity activity = open("", 9999, 1);

        waitFor(() -> findDialog(activity) != null);
        Dialog dialog = findDialog(activity).getDialog();
        assertNotNull(dialog);
        assertTrue(showsText(dialog.getWindow().getDecorView(), "No such content"));
        assertEquals("", ((TextView) activity.findViewById(R.id.txtChineseName)).getText().toString());
    }

    @Test
    public void guestSharingATitleIsAskedToLogIn() throws Exception {
        DetailPagesMainActivity activity = open("", 1001, 1);
        waitFor(() -> ((TextView) activity.findViewById(R.id.txtChineseName)).getText().length() > 0);

        activity.findViewById(R.id.shareBtn).performClick();

        waitFor(() -> findDialog(activity) != null);
        assertTrue(showsText(findDialog(activity).getDialog().getWindow().getDecorView(),
                activity.getString(R.string.click_reminding_login)));
    }

    /** A member opens a title, as MemberWatchedPageTest signs in. */
    private DetailPagesMainActivity openAsMember(int contentId, int contentType) throws Exception {
        // Signs in before the page opens, so the page loads with the member's session.
        MemberWatchedPageTest.signIn(app);
        DetailPagesMainActivity activity = open("", contentId, contentType);
        waitFor(() -> ((TextView) activity.findViewById(R.id.txtChineseName)).getText().length() > 0);
        return activity;
    }

    /**
     * Share starts a chooser, and the real share intent travels inside it as EXTRA_INTENT; this
     * reads the next started activity, so any start still queued before the share would be read
     * instead.
     */
    private static String sharedText(DetailPagesMainActivity activity) {
        activity.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** A member's share sends the title, its introduction and its link. */
    @Test
    public void memberSharingATitleSendsItsTitleIntroductionAndLink() throws Exception {
        String text = sharedText(openAsMember(2002, 2));

        assertTrue(text, text.contains("代號白鷺"));
        assertTrue(text, text.contains("A translator is pulled into a spy ring."));
        // Only the end of the link is checked: the drama path and the content id.
        assertTrue(text, text.endsWith("m/drama/detail/2002"));
    }

    /** Once the title plays, the share button the page handles is still the one its id finds. */
    @Test
    public void sharingWhileThePlayerIsShownStillShares() throws Exception {
        DetailPagesMainActivity activity = openAsMember(1001, 1);
        // Play starts the inline player; the volume button appearing marks that the player is
        // shown.
        activity.findViewById(R.id.posterPlayButton).performClick();
        waitFor(() -> activity.findViewById(R.id.volumeBtn) != null);

        assertTrue(sharedText(activity).contains("晨光列車"));
    }

    /** The rating dialog shows the value the member picks on its stars. */
    @Test
    public void ratingDialogShowsThePickedValue() throws Exception {
        DetailPagesMainActivity activity = openAsMember(1002, 1);
        activity.findViewById(R.id.starView).performClick();
        waitFor(() -> findDialog(activity, "StarRatingDialog") != null);
        Dialog dialog = findDialog(activity, "StarRatingDialog").getDialog();
        RatingBar stars = dialog.findViewById(R.id.ratingBar);

        // The member sets three and a half stars.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 3.5f, true);
        String shown = ((TextView) dialog.findViewById(R.id.txtRating)).getText().toString();
        // Only the ending is checked, so any label before the value is allowed.
        assertTrue(shown, shown.endsWith("3.5"));
    }

    /**
     * With auto play on, each detail page plays its own title inline: a movie, then a drama's
     * first episode, then (for a member without the plan) the trailer of a paid drama.
     */
    @Test
    public void eachDetailPagePlaysItsOwnTitleInline() throws Exception {
        MemberWatchedPageTest.signIn(app);
        SharedPreferencesSetter.setCommunityUrl(ApiStub.baseUrl());
        // Auto play on and DRM off let the inline player start each title; DRM is switched back on
        // at the end.
        SharedPreferencesSetter.setAutoPlayEnableSys(1);
        AppConfiguration.setwDRM(false);
        // One player is shared by every detail page, so the content group id shows which page's
        // title it is playing.
        BasePlayer player = AppController.getInstance().getDetailPagePlayer();
        // Each row is content id, content type and the stream id expected in the URL, e.g. 2001 as
        // a drama plays 200101, its first episode.
        int[][] titles = {{1001, 1, 100101}, {2001, 2, 200101}, {2002, 2, 200290}};
        for (int[] title : titles) {
            DetailActivityIntent detail = new DetailActivityIntent("", title[0], title[1]);
            detail.setFlag(Intent.FLAG_ACTIVITY_NEW_TASK);
            detail.go(app);
            ActivityController<DetailPagesMainActivity> page = Robolectric.buildActivity(DetailPagesMainActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            // Needs the running clock, since inline play starts after delayed steps.
            CategoryFilterActivityTest.waitRunning(() -> player.isPlaying() && player.getMediaInfo().getContentGroupId() == title[0]);
            assertTrue(player.getMediaInfo().getVideoURL().endsWith("/stream/" + title[2] + ".m3u8"));
            // Back then destroy closes each page before the next title opens.
            page.get().onBackPressed();
            page.pause().stop().destroy();
        }
        AppConfiguration.setwDRM(true);
    }

    /**
     * A member taps play on a title that carries ads, and the ad service answers adCode/get with
     * success but a null adList: the full screen player still opens, as when the ad request fails.
     */
    @Test
    public void playButtonStillOpensThePlayerWhenTheAdListIsNull() throws Exception {
        MemberWatchedPageTest.signIn(app);
        SharedPreferencesSetter.setCommunityUrl(ApiStub.baseUrl());
        SharedPreferencesSetter.setAutoPlayEnableSys(0);
        AppConfiguration.setwDRM(false);
        // The front answers adCode/get itself with a success whose adList is null, and turns on
        // enableAd in every forwarded JSON answer so the title asks for ads.
        HttpServer front = pointAppAtStubFront("adCode/get",
                "{\"status\":200,\"code\":0,\"message\":\"OK\",\"data\":{\"adcpId\":\"\",\"frequency\":0,\"adList\":null}}", true);
        try {
            // Passing means the full screen player opened and was given the tapped title as its
            // first media item.
            VideoPlayerActivity player = VideoPlayerActivityTest.playFromDetailPage(app, 1001, 1);
            List<MediaInfo> played = player.getIntent().getParcelableArrayListExtra(VideoPlayerActivity.KEY_O_MEDIA_INFO);
            assertEquals(1001, played.get(0).getContentGroupId());
        } finally {
            front.stop(0);
            AppConfiguration.setwDRM(true);
        }
    }

    /**
     * Points the app at a front for the API stand-in: the given path gets the given answer, every
     * other request is passed on to the stand-in (with its titles asking for ads when
     * titlesCarryAds). Stop the returned server when done.
     */
    public static HttpServer pointAppAtStubFront(String path, String answer, boolean titlesCarryAds) throws Exception {
        // Drops the trailing /apiv2/ so the full request URI can be appended: a request for
        // /apiv2/x?y is forwarded to the server's host and port plus /apiv2/x?y.
        String stub = ApiStub.baseUrl().replaceFirst("/apiv2/$", "");
        // Port 0 lets the system pick a free port; it is read back from getAddress once the server
        // has started.
        HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        front.createContext("/", ex -> {
            int status = 200;
            String type = "application/json; charset=utf-8";
            byte[] body;
            // Paths are matched by their end, so any path ending in /path gets the fixed answer;
            // every other request is forwarded.
            if (ex.getRequestURI().getPath().endsWith("/" + path)) {
                body = answer.getBytes(StandardCharsets.UTF_8);
            } else {
                // Method, every header value and any body are copied onto the forwarded request.
                HttpURLConnection c = (HttpURLConnection) new URL(stub + ex.getRequestURI()).openConnection();
                c.setRequestMethod(ex.getRequestMethod());
                for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                    for (String v : h.getValue()) {
                        c.addRequestProperty(h.getKey(), v);
                    }
                }
                byte[] in = ex.getRequestBody().readAllBytes();
                if (in.length > 0) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(in);
                }
                status = c.getResponseCode();
                // At 400 and above the reply is in the error stream, which can be null; then an
                // empty body is sent.
                InputStream reply = status >= 400 ? c.getErrorStream() : c.getInputStream();
                body = reply == null ? new byte[0] : reply.readAllBytes();
                if (c.getContentType() != null) {
                    type = c.getContentType();
                }
                // The stand-in's titles carry no ads; here they can ask for them.
                if (titlesCarryAds && type.contains("json")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("\"enableAd\":false", "\"enableAd\":true")
                            .getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            // In the built-in HTTP server -1 means no body, while 0 would mean a chunked one, so
            // an empty body is sent as -1.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        front.start();
        // Repeats startApiStub's three address settings with the front's port; APP_VERSION keeps
        // the value startApiStub set.
        String api = "http://127.0.0.1:" + front.getAddress().getPort() + "/apiv2/";
        Constant.API_PATH = api;
        SharedPreferencesSetter.setApiUrl(api);
        AppController.getInstance().getApiDomainManager().setFridayDomain(api);
        return front;
    }

    /** A title with more trailers than its row holds: "more" opens the trailer list with each one's length. */
    @Test
    public void moreTrailersOpensTheTrailerListWithTheirLengths() throws Exception {
        DetailPagesMainActivity activity = open("", 1001, 1);
        waitFor(() -> {
            View row = activity.findViewById(R.id.trailerRowView);
            return row != null && row.findViewById(R.id.btnMoreView).getVisibility() == View.VISIBLE;
        });
        // Drops a start already queued by the page, so the next read returns what the more button
        // starts.
        shadowOf(activity).getNextStartedActivity();

        activity.findViewById(R.id.trailerRowView).findViewById(R.id.btnMoreView).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailTrailerActivity.class.getName(), started.getComponent().getClassName());
        DetailTrailerActivity trailers = Robolectric.buildActivity(DetailTrailerActivity.class, started).setup().get();
        RecyclerView list = trailers.findViewById(R.id.trailerRecycleView);
        // All five trailers are listed, and a tall layout makes the first rows readable; their
        // lengths show as mm:ss.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals("02:00", ((TextView) list.getChildAt(0).findViewById(R.id.listPosterTime)).getText().toString());
        assertEquals("01:00", ((TextView) list.getChildAt(1).findViewById(R.id.listPosterTime)).getText().toString());
    }

    /** The user leaves a title's page before its placement (one with no description) comes back. */
    @Test
    public void leavingThePageBeforeItsPlacementComesKeepsTheAppRunning() throws Exception {
        // asked opens when the placement request arrives; its handler then waits on left, so the
        // answer can only come after the page is destroyed.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        // The path "-" matches only paths ending in /-, so in effect every request is forwarded.
        HttpServer front = pointAppAtStubFront("-", "", false);
        // The built-in HTTP server picks the longest matching context, so this path reaches this
        // handler rather than the forwarding one at /.
        front.createContext("/apiv2/placement/activity", ex -> {
            asked.countDown();
            try {
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "{\"status\":200,\"code\":0,\"message\":\"OK\",\"data\":{\"activity\":{}}}"
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        try {
            DetailActivityIntent detail = new DetailActivityIntent("", 1001, 1);
            detail.setFlag(Intent.FLAG_ACTIVITY_NEW_TASK);
            detail.go(app);
            ActivityController<DetailPagesMainActivity> page = Robolectric.buildActivity(DetailPagesMainActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            waitFor(() -> asked.getCount() == 0);
            page.pause().stop().destroy();
            left.countDown();
            // Idles for two seconds so the late answer is handled on the main looper; the test
            // passes if nothing throws meanwhile.
            long settle = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < settle) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } finally {
            // Counting down again is harmless and frees the handler thread if an earlier step
            // failed.
            left.countDown();
            front.stop(0);
        }
    }

    /** Booking a coming-soon title turns its label to "Notifying" and back; the want button stays unchecked. */
    @Test
    public void bookingAComingTitleTurnsItsLabel() throws Exception {
        DetailPagesMainActivity activity = openAsMember(1004, 1);
        TextView booking = activity.findViewById(R.id.bookingBtn);
        waitFor(() -> booking.isShown());

        booking.performClick();
        // The label changes only after the server's answer, hence the waits; the want button must
        // not be checked by booking.
        waitFor(() -> "Notifying".contentEquals(booking.getText()));
        assertFalse(((CompoundButton) activity.findViewById(R.id.collectionBtn)).isChecked());
        booking.performClick();
        waitFor(() -> "Notify me".contentEquals(booking.getText()));
    }

    /** Serves title 2001 (the catalogue's first with episodes) with episodes 5 to last added. */
    private void serveHarbourHouseWithEpisodesUpTo(int last) throws Exception {
        // Adds episodes 5 to last at the front of the title's episode array, each ending with a
        // comma so the existing entries follow; with last 64 that is sixty more, streaming ids
        // 200105 to 200164.
        StringBuilder episodes = new StringBuilder("\"episodes\": [");
        for (int i = 5; i <= last; i++) {
            episodes.append(String.format("{\"streamingId\": %d, \"episodeName\": \"%d\", \"sort\": %d,"
                    + " \"duration\": \"00:40:00\", \"separationName\": \"\", \"separationIntroduction\": \"\"},",
                    200100 + i, i, i));
        }
        serveCatalogueCopy("\"episodes\": \\[", episodes.toString());
        // Restarts the server, which now serves the edited copy, and points the app at it again.
        pointAppAtStub(app);
    }

    /**
     * Draws every loaded row of the list, then the row at position once more, as scrolling past
     * it and back does before the next page arrives; returns the list's size after that page and
     * any later one came.
     */
    private static int countAfterDrawingTwice(RecyclerView list, int position, int pageSize) throws Exception {
        // Captures the size before drawing, so the wait below is for one further page of pageSize.
        int loaded = list.getAdapter().getItemCount();
        layoutTall(list);
        // Drawing the row again is what could ask for the same page twice.
        list.getAdapter().notifyItemChanged(position);
        layoutTall(list);
        waitFor(() -> list.getAdapter().getItemCount() >= loaded + pageSize);
        // Two more seconds of idling let a second request for the same page arrive and be added
        // before counting.
        long settle = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < settle) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return list.getAdapter().getItemCount();
    }

    /** A drama with more episodes than the detail page's first page lists each episode once. */
    @Test
    public void episodeGridListsEachEpisodeOnceWhilePaging() throws Exception {
        try {
            serveHarbourHouseWithEpisodesUpTo(64);
            DetailPagesMainActivity activity = open("", 2001, 2);
            waitFor(() -> {
                RecyclerView grid = activity.findViewById(R.id.gridContentView);
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 40;
            });
            RecyclerView grid = activity.findViewById(R.id.gridContentView);
            // The row 21 places from the end asks for the next 20.
            int listed = countAfterDrawingTwice(grid, grid.getAdapter().getItemCount() - 21, 20);
            // A count above 64 means some episode was listed more than once.
            assertTrue("listed " + listed, listed <= 64);
        } finally {
            System.clearProperty("apistub.catalogue");
        }
    }

    /** A drama with more episodes than the download grid's first page lists each episode once. */
    @Test
    public void downloadGridListsEachEpisodeOnceWhilePaging() throws Exception {
        try {
            serveHarbourHouseWithEpisodesUpTo(130);
            DetailPagesMainActivity page = openAsMember(2001, 2);
            // Drains every queued start so the next read returns the one from the download button.
            while (shadowOf(page).getNextStartedActivity() != null) { }
            page.findViewById(R.id.downloadBtn).performClick();
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(DownloadGridActivity.class.getName(), started.getComponent().getClassName());
            DownloadGridActivity downloads = Robolectric.buildActivity(DownloadGridActivity.class, started).setup().get();
            RecyclerView grid = downloads.findViewById(R.id.gridRecyclerView);
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 100);
            // The second row from the end (5 a row) asks for the next 20.
            int listed = countAfterDrawingTwice(grid, grid.getAdapter().getItemCount() - 10, 20);
            // A count above 130 means some episode was listed more than once.
            assertTrue("listed " + listed, listed <= 130);
        } finally {
            System.clearProperty("apistub.catalogue");
        }
    }

    /**
     * Tall enough that every loaded row is laid out and drawn, including the rows that ask for the
     * next page.
     */
    private static void layoutTall(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /**
     * The page's general dialogs use the FDialog tag.
     */
    private static DialogFragment findDialog(DetailPagesMainActivity activity) {
        return findDialog(activity, "FDialog");
    }

    private static DialogFragment findDialog(DetailPagesMainActivity activity, String tag) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Looks in each fragment's child manager, then in the manager that holds the fragment,
            // and returns a dialog only once its Dialog exists.
            Fragment dialog = fragment.getChildFragmentManager().findFragmentByTag(tag);
            if (dialog == null && fragment.getFragmentManager() != null) {
                dialog = fragment.getFragmentManager().findFragmentByTag(tag);
            }
            if (dialog instanceof DialogFragment && ((DialogFragment) dialog).getDialog() != null) {
                return (DialogFragment) dialog;
            }
        }
        return null;
    }
}
