package net.drarevex.fetvod.ai;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.pointAppAtStub;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.sun.net.httpserver.HttpServer;

import java.util.HashSet;
import java.util.List;

import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.category.CategoryFilterActivityTest;
import net.drarevex.fetvod.detail.DetailPagesMainActivityTest;
import net.drarevex.fetvod.liveChannel.LiveChannelActivity;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.tool.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiStub;

/**
 * The AI tab against the API stand-in: a typed question goes to the result screen, which asks the
 * chat tag query for the question's tags and lists the catalogue's titles with them.
 */
@RunWith(RobolectricTestRunner.class)
public class AIRecommendFragmentTest {

    private Application app;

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

    /** Types the question on the AI tab, sends it, and opens the result screen it asks for. */
    private AIRecommendResultActivity ask(String question) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AIRecommendFragment fragment = new AIRecommendFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.askAIInputView.setText(question);
        fragment.askAIButton.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AIRecommendResultActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AIRecommendResultActivity.class, started).setup().get();
    }

    private static String answer(AIRecommendResultActivity result) {
        return ((TextView) result.findViewById(R.id.answerTextView)).getText().toString();
    }

    @Test
    public void askingForAwardWinningDramasListsThem() throws Exception {
        AIRecommendResultActivity result = ask("推薦得獎作品的劇");

        waitFor(() -> answer(result).length() > 0);
        assertEquals(result.getString(R.string.ai_result_found), answer(result));
        assertEquals(View.GONE, result.findViewById(R.id.progressBar).getVisibility());
        RecyclerView grid = result.findViewById(R.id.gridContentView);
        List<String> names = CategoryFilterActivityTest.shownNames(grid, R.id.nameView);
        assertEquals(new HashSet<>(List.of("港口之家", "雪國來信")), new HashSet<>(names));
    }

    /** The category search answers without its contentList: the result screen still stops waiting. */
    @Test
    public void searchAnswerWithoutItsListStillEndsTheWait() throws Exception {
        HttpServer front = DetailPagesMainActivityTest.pointAppAtStubFront("category/search/v2.0",
                "{\"status\":200,\"code\":0,\"message\":\"OK\",\"data\":{}}", false);
        try {
            AIRecommendResultActivity result = ask("推薦得獎作品的劇");

            waitFor(() -> answer(result).length() > 0);
            assertEquals(result.getString(R.string.ai_result_empty), answer(result));
            assertEquals(View.GONE, result.findViewById(R.id.progressBar).getVisibility());
        } finally {
            front.stop(0);
        }
    }

    /** A question that names no known tag gets no search and says nothing was found. */
    @Test
    public void questionWithoutKnownTagsFindsNothing() throws Exception {
        AIRecommendResultActivity result = ask("隨便看看");

        waitFor(() -> answer(result).length() > 0);
        assertEquals(result.getString(R.string.ai_result_empty), answer(result));
        assertEquals(0, ((RecyclerView) result.findViewById(R.id.gridContentView)).getAdapter().getItemCount());
    }

    /** A member starts the app, points the hints' origin at the stand-in and taps the centre (AI) tab. */
    private AIRecommendFragment openAITab() throws Exception {
        MemberWatchedPageTest.signIn(app);
        SharedPreferencesSetter.setUserlogUrl(ApiStub.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return CategoryFilterActivityTest.openBottomTab(new MainActivity[1], MainActivity.PAGE_POSITION_CENTER,
                AIRecommendFragment.class);
    }

    /** The ask box's hint is the stand-in's random hint, a question from the catalogue's tags and menus. */
    @Test
    public void aiTabHintComesFromTheStandIn() throws Exception {
        AIRecommendFragment tab = openAITab();

        // Clearing what was typed puts the hint back.
        CategoryFilterActivityTest.waitRunning(() -> {
            tab.askAIInputView.setText("a");
            tab.askAIInputView.setText("");
            return tab.askAIInputView.getHint().toString().startsWith("推薦");
        });
        String hint = tab.askAIInputView.getHint().toString();
        assertTrue(hint, hint.matches("推薦(得獎作品|獨家)的(電影|戲劇|動漫|綜藝)"));
    }

    /**
     * The four chips stand side by side; a tap on a chip's word adds its phrase, and asking it
     * lists the catalogue's titles of that kind.
     */
    @Test
    public void aTappedChipAskedListsItsKindsTitles() throws Exception {
        AIRecommendFragment tab = openAITab();
        RecyclerView chips = tab.recommendRow;
        CategoryFilterActivityTest.waitRunning(() -> chips.getChildCount() == 4);
        View first = chips.getChildAt(0);
        assertTrue(first.getWidth() > 0 && first.getRight() <= chips.getChildAt(1).getLeft());

        TextView word = first.findViewById(R.id.recommendItemText);
        assertEquals("動作強片", word.getText().toString());
        assertTrue(((View) word.getParent()).performClick());
        assertEquals("我想看動作強片的影片", tab.askAIInputView.getText().toString());
        shadowOf(app).clearNextStartedActivities();
        tab.askAIButton.performClick();
        AIRecommendResultActivity result = Robolectric.buildActivity(AIRecommendResultActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        waitFor(() -> answer(result).length() > 0);
        List<String> names = CategoryFilterActivityTest.shownNames(result.findViewById(R.id.gridContentView), R.id.nameView);
        assertEquals(new HashSet<>(List.of("深海信號", "城市獵人")), new HashSet<>(names));
    }

    /** The action bar's live icon (special event of type 4) opens the channel page, as the search and category tabs' do. */
    @Test
    public void liveIconOpensTheChannelPage() throws Exception {
        View live = openAITab().getView().findViewById(R.id.actionbarLive);
        shadowOf(app).clearNextStartedActivities();
        assertEquals(View.VISIBLE, live.getVisibility());

        live.performClick();
        CategoryFilterActivityTest.waitRunning(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LiveChannelActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The voice button opens the chat screen, whose logos play the entry GIFs. */
    @Test
    public void voiceButtonOpensTheChatScreenWithItsAnimations() throws Exception {
        AIRecommendFragment tab = openAITab();

        tab.getView().findViewById(R.id.voice_default).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AIChatActivity.class.getName(), started.getComponent().getClassName());
        AIChatActivity chat = Robolectric.buildActivity(AIChatActivity.class, started).setup().get();

        ImageView logo = chat.findViewById(R.id.ai_logo);
        ImageView logoBg = chat.findViewById(R.id.ai_logo_bg);
        CategoryFilterActivityTest.waitRunning(() -> logo.getDrawable() instanceof GifDrawable
                && logoBg.getDrawable() instanceof GifDrawable);
        assertFalse(chat.isFinishing());
    }

    /** An entry animation that cannot be loaded as a GIF goes straight to the loop animation. */
    @Test
    public void entryThatFailsToLoadFallsBackToTheLoop() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView view = new ImageView(host);
        host.setContentView(view);

        Utils.showGifAndLoop(R.drawable.ai_icon_1, view, R.drawable.ai_listen);

        CategoryFilterActivityTest.waitRunning(() -> view.getDrawable() instanceof GifDrawable);
    }
}
