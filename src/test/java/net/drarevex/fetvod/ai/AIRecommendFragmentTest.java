package net.drarevex.fetvod.ai;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.pointAppAtStub;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.category.CategoryFilterActivityTest;
import net.drarevex.fetvod.tool.utils.Constant;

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

    /** A question that names no known tag gets no search and says nothing was found. */
    @Test
    public void questionWithoutKnownTagsFindsNothing() throws Exception {
        AIRecommendResultActivity result = ask("隨便看看");

        waitFor(() -> answer(result).length() > 0);
        assertEquals(result.getString(R.string.ai_result_empty), answer(result));
        assertEquals(0, ((RecyclerView) result.findViewById(R.id.gridContentView)).getAdapter().getItemCount());
    }
}
