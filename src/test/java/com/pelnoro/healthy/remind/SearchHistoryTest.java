/*
 * Drives the drug search screen against the test's API server and checks its keyword history,
 * which is kept as a Gson JSON list under "search_sp" in the "healthy_sp" preferences. The test
 * writes 21 keywords straight into those preferences and opens a fresh screen for each visit. It
 * picks drugs by typing a keyword and clicking the only suggestion row. It then compares the chips
 * shown in the flexbox with the list read back from storage. The stored list runs oldest first,
 * while the chips run newest first.
 */
package com.pelnoro.healthy.remind;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.addtimenotify.SearchDrugActivity;
import com.pelnoro.healthy.healthy.addtimenotify.data.SearchHistoryData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.remind.RemindTestSupport.row;
import static com.pelnoro.healthy.remind.RemindTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The drug search's history: the keywords of the searches a drug was picked from, newest first, at most 20 shown;
 * a keyword searched again moves to the front instead of showing twice; the stored order stays the same from visit
 * to visit.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    /**
     * The account this class logs in with before the search screen is opened.
     */
    private static final String MOBILE = "13800006004";
    private static ApiServer server;

    /**
     * One server serves the whole class and holds the two drugs the keywords below match: "阿莫"
     * matches the first name and "布洛芬" the second.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        server.remind.addDrug("D1", "6901", "阿莫西林胶囊", 2, 3, "08:00", "12:00", "18:00");
        server.remind.addDrug("D2", "6902", "布洛芬缓释胶囊", 1, 2, "09:00", "21:00");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Seeding k1 to k21 oldest first shows only the last 20 reversed, so k21 leads, k2 closes and
     * k1 is hidden. A pick of 布洛芬 leaves k2 first and the new keyword at index 20. Picking 阿莫 and
     * then 布洛芬 again moves the repeat to the end instead of adding it. The list becomes 20 long
     * (k4 to k21, 阿莫, 布洛芬), and a fresh screen shows 布洛芬 once and first.
     */
    @Test
    public void historyKeepsTheNewestTwentyNewestFirst() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        List<SearchHistoryData> stored = new ArrayList<>();
        for (int i = 1; i <= 21; i++) {
            SearchHistoryData keyword = new SearchHistoryData();
            keyword.setKeyword("k" + i);
            stored.add(keyword);
        }
        // commit writes synchronously, so the screen opened next already reads these 21 entries.
        prefs().edit().putString("search_sp", new Gson().toJson(stored)).commit();

        SearchDrugActivity search = open();
        List<String> chips = chips(search);
        assertEquals(20, chips.size());
        assertEquals("k21", chips.get(0));
        assertEquals("k2", chips.get(19));

        // a search that finds nothing says so and is not remembered
        EditText box = search.findViewById(R.id.ed_search);
        box.setText("k5");
        // Fires the box's editor action as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runUntil(() -> "未搜索到药品".equals(ShadowToast.getTextOfLatestToast()));

        // Still the same screen; k5 was only searched, not picked, so it keeps its old place and
        // k2 is what the pick pushes to the front of storage.
        pick(search, "布洛芬");
        assertEquals("k2", storedKeywords().get(0));
        assertEquals("布洛芬", storedKeywords().get(20));

        // Each new screen reads the history as the last pick saved it, which is how the stored
        // order is checked from visit to visit.
        pick(open(), "阿莫");
        SearchDrugActivity third = open();
        assertEquals("阿莫", chips(third).get(0));
        assertEquals("布洛芬", chips(third).get(1));
        pick(third, "布洛芬");

        List<String> keywords = storedKeywords();
        assertEquals(20, keywords.size());
        assertEquals("k4", keywords.get(0));
        assertEquals("阿莫 布洛芬", keywords.get(18) + " " + keywords.get(19));
        chips = chips(open());
        assertEquals("布洛芬", chips.get(0));
        assertEquals("阿莫", chips.get(1));
        assertEquals(1, chips.stream().filter("布洛芬"::equals).count());
    }

    /**
     * setup takes the activity through create, start and resume, so the chips and search box exist
     * when it returns.
     */
    private static SearchDrugActivity open() {
        return Robolectric.buildActivity(SearchDrugActivity.class).setup().get();
    }

    /** Types the keyword and picks the first drug suggested. */
    private static void pick(SearchDrugActivity search, String keyword) throws InterruptedException {
        ((EditText) search.findViewById(R.id.ed_search)).setText(keyword);
        // Waits for exactly one suggestion; each keyword used matches only one of the two seeded
        // drugs, and picking it must close the screen.
        row(rows(search, R.id.recyclerview, 1), 0).performClick();
        assertTrue(search.isFinishing());
    }

    /**
     * Chip texts in the flexbox's child order, the order the user sees.
     */
    private static List<String> chips(SearchDrugActivity search) {
        FlexboxLayout box = search.findViewById(R.id.flexbox_layout);
        List<String> chips = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            chips.add(((TextView) box.getChildAt(i)).getText().toString());
        }
        return chips;
    }

    /**
     * Parses the saved JSON list as it is stored, oldest first.
     */
    private static List<String> storedKeywords() {
        List<SearchHistoryData> stored = new Gson().fromJson(prefs().getString("search_sp", ""),
                new TypeToken<List<SearchHistoryData>>() {
                }.getType());
        return stored.stream().map(SearchHistoryData::getKeyword).collect(Collectors.toList());
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("healthy_sp", Context.MODE_PRIVATE);
    }
}
