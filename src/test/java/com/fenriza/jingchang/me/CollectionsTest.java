/*
 * Tests the user's collection, history and favourite shops screens against the backend: publish
 * makes videos as an author through the web API, the test user favourites one of them, then each
 * screen is opened and waited on until the expected titles appear. Tapping the favourite goes
 * through a detail request, which is what puts the video into the history shown next. User arrays
 * carry the id at index 0, the token at index 1, and at index 2 a text that the collection screen
 * shows.
 */
package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.req_params.CameraSetCFRRP;
import com.fenriza.jingchang.common.entity.req_params.CameraSetLiveInfoRP;
import com.fenriza.jingchang.me.history.HistoryRecordActivity;
import com.fenriza.jingchang.me.mycollection.MyCollectionActivity;
import com.fenriza.jingchang.me.shops.CollectionShopActivity;
import com.fenriza.jingchang.video.record.RecordDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Job 15: collections, history, shops. */
public class CollectionsTest extends MeSupport {

    /** A recorded video published by the user: its camera_id. */
    private String publish(String[] owner, String name) throws Exception {
        // The requests that follow go out as the owner.
        actAs(owner);
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP();
        rp.setUser_id(owner[0]);
        rp.setName(name);
        rp.setChannel_id("1");
        rp.setPermission("1");
        // The address carries the name, so each published video has its own play URL.
        rp.setPlay_url("http://127.0.0.1/" + name + ".mp4");
        RespondInitial r = web.camera_set_live_info(rp);
        assertEquals(200, r.getCode());
        // The reply's tag is a JSON text holding the new video's camera_id.
        return new JSONObject(r.getTag()).getString("camera_id");
    }

    @Test
    public void myFavoritesOpenAndThenShowInTheHistory() throws Exception {
        String[] me = logIn("我");
        String[] author = register("作者");
        String cameraId = publish(author, "西湖晨景" + author[0]);
        // A second video that is not favourited, so a grid count of one proves that only
        // favourites are listed.
        publish(author, "不收藏的" + author[0]);
        actAs(me);
        CameraSetCFRRP fav = new CameraSetCFRRP();
        fav.setUser_id(me[0]);
        fav.setUser_token(me[1]);
        fav.setCamera_id(cameraId);
        assertEquals(200, web.camera_set_camera_favorites(fav).getCode());

        MyCollectionActivity collection = open(MyCollectionActivity.class);
        untilShown(collection, "西湖晨景" + author[0]);
        assertTrue(shows(collection.getWindow().getDecorView(), author[2]));
        GridView grid = (GridView) listIn(collection, R.id.gridview_my_collection);
        assertEquals(1, grid.getAdapter().getCount());
        // a tap opens the video's details, through the detail request that records the view
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        until("details opened", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(RecordDetailsActivity.class.getName(), next.getComponent().getClassName());

        HistoryRecordActivity history = open(HistoryRecordActivity.class);
        untilShown(history, "西湖晨景" + author[0]);
        ListView days = (ListView) listIn(history, R.id.history_record_listview);
        // Only one day group is expected, holding the one video viewed.
        assertEquals(1, days.getAdapter().getCount() - days.getHeaderViewsCount() - days.getFooterViewsCount());

        CollectionShopActivity shops = open(CollectionShopActivity.class);
        // The shop list must show both of these names.
        untilShown(shops, "肯打鸡(南山店)");
        assertTrue(shows(shops.getWindow().getDecorView(), "茅草屋"));
    }
}
