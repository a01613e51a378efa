/*
 * Checks a dialect contest from end to end. It opens the third dialect of the festival screen,
 * reads that dialect's champion and the user's ranking, then records and publishes a challenge
 * from the ranking screen. The closing check polls the backend until the contest under special id
 * 203, the same id the source was published under beforehand, lists a video named with the
 * challenge title.
 */
package com.fenriza.jingchang.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.GetActivityCameraRP;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.me.dubbing.PublishActivity;
import com.fenriza.jingchang.video.piazza.springfestival.LocalismActivity;
import com.fenriza.jingchang.video.piazza.springfestival.LocalismRankingActivity;
import com.fenriza.jingchang.video.piazza.springfestival.SpringFestivalActivity;
import com.fenriza.jingchang.video.record.RecordSmallVideoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 25's dialect contests: the champion and the ranking of a dialect, and a challenge recorded from
 * the ranking that joins that dialect's contest.
 */
public class DialectContestTest extends AppTestSupport {

    @Test
    public void championRankingAndAChallengeThatJoinsTheContest() throws Exception {
        registerAndLogin("擂主");
        // Publishes a source under special id 203 before any screen opens; the final check later
        // queries this same id.
        DubbingTest.publishSource("川味", "203");

        SpringFestivalActivity festival = open(SpringFestivalActivity.class);
        GridView dialects = (GridView) festival.findViewById(R.id.gv_localism);
        waitFor("the dialects", () -> dialects.getChildCount() == 3);
        // Position and id 2 select the third dialect tile; the wait that follows covers the
        // asynchronous load before the champion screen starts.
        dialects.performItemClick(dialects.getChildAt(2), 2, 2);
        waitFor("the champion", () -> shadowOf(app()).peekNextStartedActivity() != null);
        LocalismActivity dialect = openNext(LocalismActivity.class);
        String champion = ((TextView) dialect.findViewById(R.id.tv_current_champion)).getText().toString();
        assertTrue(champion, champion.startsWith("当前擂主:"));

        click(dialect, R.id.tv_see_ranking);
        LocalismRankingActivity ranking = openNext(LocalismRankingActivity.class);
        // The ranking text arrives asynchronously, so its congratulation prefix is awaited before
        // its contents are checked.
        waitFor("the ranking", () -> ((TextView) ranking.findViewById(R.id.tv_current_champion)).getText().toString()
                .startsWith("恭喜你"));
        assertTrue(((TextView) ranking.findViewById(R.id.tv_current_champion)).getText().toString().contains("河南方言中排名第"));

        click(ranking, R.id.iv_challenge);
        RecordSmallVideoActivity record = openNext(RecordSmallVideoActivity.class);
        RecordVideoTest.press(record, R.id.tgb_record);
        RecordVideoTest.recorded();
        // Three seconds of main-looper time pass between starting and completing the recording.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        RecordVideoTest.press(record, R.id.tgb_record_complete);
        PublishActivity publish = openNext(PublishActivity.class);
        type(publish, R.id.et_video_title, "挑战");
        click(publish, R.id.btn_set_next);
        // The upload service is started by hand so the published challenge reaches the backend.
        RecordVideoTest.startUploadService();
        waitFor("the challenge in the contest", () -> inContest("203", "挑战"));
    }

    /** Whether the dialect's contest holds a video of that name. */
    private boolean inContest(String specialId, String name) {
        // Parses the request's tag as a JSON object and turns each entry of its source array into
        // a VideoInfo. Returns true at the first exact name match, and false when nothing matches
        // or the array is empty.
        GetActivityCameraRP rp = new GetActivityCameraRP();
        rp.setSpecial_id(specialId);
        JsonObject page = JsonParser.parseString(WebControl.getInstance().special_get_spring_festival_camera(rp)
                .getTag()).getAsJsonObject();
        for (JsonElement e : page.getAsJsonArray("source")) {
            if (name.equals(new Gson().fromJson(e, VideoInfo.class).getName())) {
                return true;
            }
        }
        return false;
    }
}
