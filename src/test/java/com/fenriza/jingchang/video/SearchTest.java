/*
 * Drives the search screen through the IME search action, as a keyboard's search key would. The
 * first test comes from the main screen's search button and checks the recommended tags, the toast
 * for an empty keyword, a result list whose item opens the watch screen, and the history label the
 * search left. The second test opens the screen twice to show that history labels outlive one
 * visit, that a keyword nothing matches is still kept, and that tapping a recommended tag searches
 * its own text. Keywords carry a System.nanoTime suffix so data left from earlier tests cannot
 * match them.
 */
package com.fenriza.jingchang.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.video.record.RecordDetailsActivity;
import com.fenriza.jingchang.video.search.FlowLayout;
import com.fenriza.jingchang.video.search.SearchActivity;

import org.junit.Test;

public class SearchTest extends AppTestSupport {

    /**
     * Job 3: the search screen from the Video tab shows the recommended tags, refuses an empty keyword, finds a
     * published video by its name, keeps the keyword as a history label and opens the video found.
     */
    @Test
    public void searchFindsAPublishedVideo() throws Exception {
        // Channel "1", no special, not live; the unique name lets the search match only this
        // video.
        final VideoInfo video = VideoTabTest.publish("搜索" + System.nanoTime(), "1", "", false);
        click(open(MainPagerActivity.class), R.id.btn_search);
        final SearchActivity search = openNext(SearchActivity.class);
        final TextView describe = (TextView) search.findViewById(R.id.tv_search_describe);
        // The describe label switches to the recommendations heading once they have loaded, so it
        // serves as the load signal.
        waitFor("the recommendations", () -> "热门推荐".equals(describe.getText().toString()));
        FlowLayout tags = (FlowLayout) search.findViewById(R.id.seach_id_flowlayout);
        assertTrue(tags.getChildCount() > 0);

        EditText input = (EditText) search.findViewById(R.id.et_search_content);
        // The field is still empty here, so this search should only toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("请输入搜索内容", lastToast());

        input.setText(video.getName());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the result", () -> "搜索结果".equals(describe.getText().toString()));
        ListView results = (ListView) search.findViewById(R.id.lv_list);
        // The count of three and the click at position 2 both rely on the found video sitting at
        // the third adapter position.
        assertEquals(3, results.getAdapter().getCount());
        // performItemClick takes a row view, position and id; the view is built by getView without
        // a convert view.
        results.performItemClick(results.getAdapter().getView(2, null, results), 2, 2);
        Intent watch = shadowOf(app()).getNextStartedActivity();
        assertEquals(RecordDetailsActivity.class.getName(), watch.getComponent().getClassName());
        // The watch intent carries the video as the serializable extra "videoInfo", matched here
        // by camera id.
        assertEquals(video.getCamera_id(), ((VideoInfo) watch.getSerializableExtra("videoInfo")).getCamera_id());

        click(search, R.id.seach_visible_btn);
        ListView history = (ListView) search.findViewById(R.id.search_native_listview);
        assertEquals(View.VISIBLE, search.findViewById(R.id.seach_list_view).getVisibility());
        // Exactly one label: the empty search added none, the real search added its keyword.
        assertEquals(1, history.getAdapter().getCount());
        View label = history.getAdapter().getView(0, null, history);
        assertEquals(video.getName(), ((TextView) label.findViewById(R.id.item_tv_native)).getText().toString());
    }

    /**
     * The history labels of an earlier visit stay when the next visit searches again; a recommended tag searches
     * itself; a keyword nothing matches says so.
     */
    @Test
    public void historyKeepsEarlierVisitsSearches() {
        // The first visit searches and is finished, so the label checked next must have been kept
        // beyond that activity instance.
        search(open(SearchActivity.class), "甲" + System.nanoTime()).finish();
        SearchActivity again = open(SearchActivity.class);
        ListView history = (ListView) again.findViewById(R.id.search_native_listview);
        assertEquals(1, history.getAdapter().getCount());
        final TextView describe = (TextView) again.findViewById(R.id.tv_search_describe);
        search(again, "乙" + System.nanoTime());
        // The nanoTime keyword matches nothing, which the describe label reports.
        waitFor("no result", () -> "无搜索结果".equals(describe.getText().toString()));
        // The unmatched keyword still counts: history grows from one to two.
        assertEquals(2, history.getAdapter().getCount());

        FlowLayout tags = (FlowLayout) again.findViewById(R.id.seach_id_flowlayout);
        TextView tag = (TextView) tags.getChildAt(0);
        // Tapping the first recommended tag copies its text into the input and searches, adding a
        // third label.
        tag.performClick();
        idle();
        assertEquals(tag.getText().toString(),
                ((EditText) again.findViewById(R.id.et_search_content)).getText().toString());
        assertEquals(3, history.getAdapter().getCount());
    }

    /**
     * Returns the same screen so a call can be chained, as with finish() in the second test.
     */
    private SearchActivity search(SearchActivity search, String keyword) {
        EditText input = (EditText) search.findViewById(R.id.et_search_content);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        return search;
    }
}
