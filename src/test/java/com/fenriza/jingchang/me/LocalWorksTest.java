/*
 * Tests the drafts the recorder keeps and the local videos screen, using RecordVideoTest's press,
 * recorded and startUploadService. In the first test, draft() stops a recording half-way and keeps
 * it. The test plays that draft, deletes it with a confirmed long press, and checks that the file
 * is gone and what the local videos grids count. In the second test, a recording made for special
 * id 203 is saved locally and sent for upload. Deleting it is refused while it waits, and once the
 * upload service runs, the published camera keeps that id in the backend store. Rows are found by
 * the video's file name without its extension.
 */
package com.fenriza.jingchang.me;

import static com.fenriza.jingchang.video.RecordVideoTest.press;
import static com.fenriza.jingchang.video.RecordVideoTest.recorded;
import static com.fenriza.jingchang.video.RecordVideoTest.startUploadService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.ActiveBin;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.me.dubbing.PublishActivity;
import com.fenriza.jingchang.me.localvedio.LocalVedioActivity;
import com.fenriza.jingchang.me.localworks.LocalWorksActivity;
import com.fenriza.jingchang.video.record.RecordSmallVideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Job 26: the local works (drafts kept by the recorder) and the local videos screen. */
public class LocalWorksTest extends MeSupport {

    /**
     * Set by draft() or in the middle of the second test, before either reads its list.
     */
    private LocalWorksActivity works;

    @Test
    public void aDraftIsListedPlayedAndDeleted() throws Exception {
        File video = draft();
        ListView list = (ListView) listIn(works, R.id.listview_local_works);
        View row = row(list, FileUtil.getFileNameNoFormat(video.getName()));
        // A draft that was never sent shows its upload toggle.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tgb_upload).getVisibility());

        // A plain click shows a dialog, which is dismissed here so that the next latest dialog is
        // the delete question.
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The long-click listener is called directly with the row and its position. The btn_true
        // button of the newest dialog then confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_true).performClick();
        until("the draft gone", () -> !shows(list, FileUtil.getFileNameNoFormat(video.getName())));
        // Deleting from the list also removes the recorded file from disk.
        assertFalse(video.exists());

        LocalVedioActivity local = open(LocalVedioActivity.class);
        // The grid is read again after switching to the published tab, under the same id: it
        // counts 7 before the switch and 0 after.
        assertEquals(7, ((GridView) local.findViewById(R.id.gridview_vedio_nopublish)).getAdapter().getCount());
        click(local, R.id.rb_published);
        assertEquals(0, ((GridView) local.findViewById(R.id.gridview_vedio_nopublish)).getAdapter().getCount());
    }

    @Test
    public void aDraftSentForUploadCannotBeDeletedAndStaysInItsContestWhenPublished() throws Exception {
        logIn("草稿");
        ActiveBin henan = new ActiveBin();
        // The special id travels into the recorder as the ActiveBin extra. The last line checks
        // that it reached the stored camera.
        henan.setSpecial_id("203");
        RecordSmallVideoActivity record = open(RecordSmallVideoActivity.class,
                new Intent(app(), RecordSmallVideoActivity.class).putExtra("ActiveBin", henan));
        press(record, R.id.tgb_record);
        File video = recorded();
        // Moves the main looper's clock three seconds so the recording has run for a while before
        // it is completed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        press(record, R.id.tgb_record_complete);
        PublishActivity publish = openNext(PublishActivity.class);
        type(publish, R.id.et_video_title, "草稿发布");
        // Saving locally, instead of publishing, leads to the local works screen.
        click(publish, R.id.tv_save_local);
        works = openNext(LocalWorksActivity.class);
        ListView list = (ListView) listIn(works, R.id.listview_local_works);
        until("the draft listed", () -> shows(list, FileUtil.getFileNameNoFormat(video.getName())));

        View upload = row(list, FileUtil.getFileNameNoFormat(video.getName())).findViewById(R.id.tgb_upload);
        upload.setPressed(true);
        upload.performClick();
        // Sending the draft on from a new PublishActivity puts the row into its waiting state, so
        // from then on the row is found by the waiting text.
        click(openNext(PublishActivity.class), R.id.btn_set_next);
        until("the upload waiting", () -> shows(list, "等待上传"));
        View row = row(list, "等待上传");
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        // Lets the looper post the toast that answers the long press.
        idle();
        assertEquals("上传过程中不可删除", lastToast());

        // The upload service starts only after the delete attempt, so the row is still waiting
        // when the long press comes.
        startUploadService();
        // Both must hold: the store has a camera with the draft's title, and the list is down to
        // one row.
        until("the draft published", () -> stored("cameras", "name", "草稿发布") != null && list.getChildCount() == 1);
        assertEquals("203", stored("cameras", "name", "草稿发布").get("special_id"));
    }

    /** A recording closed half-way and kept as a draft; the local works screen it opens. */
    private File draft() throws Exception {
        logIn("草稿");
        RecordSmallVideoActivity record = open(RecordSmallVideoActivity.class);
        press(record, R.id.tgb_record);
        File video = recorded();
        click(record, R.id.iv_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_true).performClick();
        works = openNext(LocalWorksActivity.class);
        until("the draft listed", () -> shows(listIn(works, R.id.listview_local_works),
                FileUtil.getFileNameNoFormat(video.getName())));
        return video;
    }
}
