/*
 * Shows queued gift banners in two slots, down and up, over a video: each slot takes the head of
 * its gift list, shows the sender's avatar, name, gift image and an X-count, holds it for a while,
 * then plays an exit animation and removes that entry. The exit step hides the container and, if
 * entries remain, calls startAnimatordown or startAnimatorup again, so each list drains one entry
 * at a time. Waits run on ThreadManage workers with SystemClock.sleep, and view changes are posted
 * back through runOnUiThread. Count-ups for non-preset amounts loop through the end callback of a
 * per-slot scale animation. initAnimator must run before any start call, because the down slot and
 * both count-ups use the animations it builds.
 */
package com.fenriza.jingchang.video.animator;

import com.fenriza.jingchang.common.util.ImageUtil;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.UserInfo;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.util.List;

public class MyAnimatorUtils {
    /**
     * Used to load animations and to post view work back to the UI thread through runOnUiThread.
     */
    private final Activity activity;
    private final RelativeLayout container_red_pakage_down;
    private final TextView videoplay_show_num_down;
    private final ImageView iv_red_icon_down;
    private final TextView tv_red_username_down;
    private final ImageView iv_red_pakage_down;
    private final TextView tv_red_gift_down;
    private final RelativeLayout container_red_pakage_up;
    private final TextView videoplay_show_num_up;
    private final ImageView iv_red_icon_up;
    private final TextView tv_red_username_up;
    private final ImageView iv_red_pakage_up;
    private final TextView tv_red_gift_up;
    private String TAG = "MyAnimatorUtils";
    private Animation animation_up;
    private Animation animation_alpha2;
    private Animation animation_alpha;
    private Animation animation_into;
    private Animation animation_scaledown;
    private Animation animation_scaleup;
    /**
     * Next count shown by showDoubleHintdown. It starts at 2 because the first display already
     * shows X1 for non-preset amounts. It returns to 2 only when a count-up finishes.
     */
    private int startNumdown = 2;
    /**
     * Held by reference, not copied. showOutAnimatdown removes entries from this same list object,
     * so the caller's list shrinks as entries are shown.
     */
    private List<UserInfo> giftShowListdown;
    /**
     * Entry now in the down slot. It is the list head from when checkShow ran, and it stays in the
     * list until showOutAnimatdown removes it.
     */
    private UserInfo showUserInfodown;
    private int startNumup = 2;
    private List<UserInfo> giftShowListup;
    private UserInfo showUserInfoup;

    /**
     * Only stores the views; no animation exists until initAnimator runs. The parameters alternate
     * down and up for the container, count text and icon, then list the remaining down views
     * before the remaining up ones.
     */
    public MyAnimatorUtils(Activity activity, RelativeLayout downView, RelativeLayout upView, TextView tv_down, TextView tv_up, ImageView iv_red_icon_down, ImageView iv_red_icon_up, TextView tv_red_username_down, ImageView iv_red_pakage_down, TextView tv_red_gift_down, TextView tv_red_username_up, ImageView iv_red_pakage_up, TextView tv_red_gift_up) {
        this.activity = activity;
        this.container_red_pakage_down = downView;
        this.videoplay_show_num_down = tv_down;
        this.iv_red_icon_down = iv_red_icon_down;
        this.tv_red_username_down = tv_red_username_down;
        this.iv_red_pakage_down = iv_red_pakage_down;
        this.tv_red_gift_down = tv_red_gift_down;
        this.container_red_pakage_up = upView;
        this.videoplay_show_num_up = tv_up;
        this.iv_red_icon_up = iv_red_icon_up;
        this.tv_red_username_up = tv_red_username_up;
        this.iv_red_pakage_up = iv_red_pakage_up;
        this.tv_red_gift_up = tv_red_gift_up;
    }

    /**
     * Calling this again replaces every animation, which also drops the listeners that the
     * count-up methods set on the old scale instances.
     */
    public void initAnimator() {
        // 初始化
        animation_up = AnimationUtils.loadAnimation(activity, R.anim.push_up_in);
        animation_alpha2 = new AlphaAnimation(0.3f, 1.0f);
        animation_alpha = AnimationUtils.loadAnimation(activity, R.anim.push_alpha_out);
        animation_into = AnimationUtils.loadAnimation(activity, R.anim.push_left_in);
        // Both scales shrink from 1.7x to normal size around the view's center. Separate instances
        // keep the two slots' listeners apart, since setAnimationListener replaces any earlier
        // listener.
        animation_scaledown = new ScaleAnimation(1.7f, 1.0f, 1.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation_scaleup = new ScaleAnimation(1.7f, 1.0f, 1.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    public void startAnimatordown(final List<UserInfo> listdown) {
        // The list is stored even while the slot is busy, so a new list replaces the queue that
        // the running exit step will read from.
        this.giftShowListdown = listdown;
        boolean isShow_down_v = container_red_pakage_down.getVisibility() == View.VISIBLE ? true : false;
        boolean isShow_up_v = container_red_pakage_up.getVisibility() == View.VISIBLE ? true : false;
        boolean isShow_down_g = container_red_pakage_down.getVisibility() == View.INVISIBLE;
        boolean isShow_up_g = container_red_pakage_up.getVisibility() == View.INVISIBLE;
        // This skips while the down slot is visible. Otherwise the down slot is filled from the
        // head of the list.
        if (isShow_down_v) {
            //都在显示
        } else {
            //出现一个
            checkShow(true, videoplay_show_num_down);
        }

    }

    public void startAnimatorup(final List<UserInfo> listup) {
        // Same as startAnimatordown for the up slot. A GONE container also counts as free here,
        // since only VISIBLE blocks the call.
        this.giftShowListup = listup;
        boolean isShow_down_v = container_red_pakage_down.getVisibility() == View.VISIBLE ? true : false;
        boolean isShow_up_v = container_red_pakage_up.getVisibility() == View.VISIBLE ? true : false;
        boolean isShow_down_g = container_red_pakage_down.getVisibility() == View.INVISIBLE;
        boolean isShow_up_g = container_red_pakage_up.getVisibility() == View.INVISIBLE;

        // This skips while the up slot is visible. Otherwise the up slot is filled from the head
        // of the list.
        if (isShow_up_v) {
            //都在显示
        } else {
            //出现一个
            checkShow(false, videoplay_show_num_up);
        }
    }

    /**
     * Starts at most one slot, based on four flags the caller supplies. Both free starts down;
     * down busy and up free starts up; up busy and down free starts down. Any other combination,
     * such as both busy, starts nothing.
     */
    public void startFirst(boolean isShow_down_v, boolean isShow_up_v, boolean isShow_down_g, boolean isShow_up_g) {
        String contant = "X1";
        SpannableStringBuilder style = new SpannableStringBuilder(contant);
        style.clearSpans();
        style.setSpan(new AbsoluteSizeSpan(ScreenSizeUtil.dp2px(16)), 0, contant.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(ScreenSizeUtil.dp2px(35)), 1, contant.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new TypefaceSpan("serif"), 1, contant.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (isShow_down_g && isShow_up_g) {
            LogUtils.d(TAG, "进来显示down");
            checkShow(true, videoplay_show_num_down);
        } else if (isShow_down_v && isShow_up_g) {
            LogUtils.d(TAG, "进来显示up");
            checkShow(false, videoplay_show_num_up);
        } else if (isShow_down_g && isShow_up_v) {
            LogUtils.d(TAG, "进来显示downaa");
            checkShow(true, videoplay_show_num_down);
        }
    }

    /**
     * isUpOrDown true selects the down slot. The delayed task below runs only when the list
     * had an entry. It reads the field showUserInfodown/up as it is when it runs.
     */
    public void checkShow(boolean isUpOrDown, TextView tv_num) {
        //出现一个
        if (isUpOrDown) {
            //down
            if (giftShowListdown != null && giftShowListdown.size() > 0) {
                // The head is read but not removed. showOutAnimatdown removes it after the exit,
                // and that removal is what advances the queue.
                showUserInfodown = giftShowListdown.get(0);
                // 2 展示控件
                container_red_pakage_down.setVisibility(View.VISIBLE);
                //播放进场动画
                container_red_pakage_down.startAnimation(animation_into);
                //加载头像 你打赏了一个xxx
                intoShowInfodown(showUserInfodown, iv_red_icon_down, tv_red_username_down, iv_red_pakage_down, tv_red_gift_down);
                // 3 展示数字动画
                tv_num.setText(setIsGroupNum(showUserInfodown.goods_num));
            } else {
                // A null or empty list returns before any worker is started, so no hold or exit is
                // scheduled.
                return;
            }
            // Hold time depends on the amount. The preset amounts 1, 10, 30, 66, 188, 520 and 1314
            // hold 3500 ms and then exit directly. Any other amount waits 800 ms and then counts
            // up through showDoubleHintdown.
            ThreadManage.getInstances().execute(new Runnable() {
                @Override
                public void run() {
                    switch (showUserInfodown.goods_num) {
                        case 1:
                            SystemClock.sleep(3500);//大几秒的停留 等待来连击
                            break;
                        case 10:
                            SystemClock.sleep(3500);
                            break;
                        case 30:
                            SystemClock.sleep(3500);
                            break;
                        case 66:
                            SystemClock.sleep(3500);
                            break;
                        case 188:
                            SystemClock.sleep(3500);
                            break;
                        case 520:
                            SystemClock.sleep(3500);
                            break;
                        case 1314:
                            SystemClock.sleep(3500);
                            break;
                        default:
                            SystemClock.sleep(800);//小几秒
                            break;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This switch runs on the UI thread because it starts animations. For
                            // other amounts, the count-up calls showOutAnimatdown itself once it
                            // reaches goods_num.
                            switch (showUserInfodown.goods_num) {
                                case 1:
                                    showOutAnimatdown();
                                    break;
                                case 10:
                                    showOutAnimatdown();
                                    break;
                                case 30:
                                    showOutAnimatdown();
                                    break;
                                case 66:
                                    showOutAnimatdown();
                                    break;
                                case 188:
                                    showOutAnimatdown();
                                    break;
                                case 520:
                                    showOutAnimatdown();
                                    break;
                                case 1314:
                                    showOutAnimatdown();
                                    break;
                                default:
                                    showDoubleHintdown(videoplay_show_num_down, showUserInfodown);
                                    break;
                            }
                        }
                    });
                }
            });

        } else {
            //up
            if (giftShowListup != null && giftShowListup.size() > 0) {
                // Unlike the down slot, the entry animation here is loaded fresh from
                // R.anim.push_left_in on each show instead of reusing animation_into.
                showUserInfoup = giftShowListup.get(0);
                // 2 展示控件
                container_red_pakage_up.setVisibility(View.VISIBLE);
                //播放进场动画
                container_red_pakage_up.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_in));
                //加载头像 你打赏了一个xxx
                intoShowInfoup(showUserInfoup, iv_red_icon_up, tv_red_username_up, iv_red_pakage_up, tv_red_gift_up);
                //3 展示数字动画
                tv_num.setText(setIsGroupNum(showUserInfoup.goods_num));
            } else {
                return;
            }
            // Same flow as the down branch, but the presets hold 3000 ms instead of 3500 ms. The
            // 800 ms wait for other amounts is shared.
            ThreadManage.getInstances().execute(new Runnable() {
                @Override
                public void run() {
                    switch (showUserInfoup.goods_num) {
                        case 1:
                            SystemClock.sleep(3000);//大几秒的停留 等待来连击
                            break;
                        case 10:
                            SystemClock.sleep(3000);
                            break;
                        case 30:
                            SystemClock.sleep(3000);
                            break;
                        case 66:
                            SystemClock.sleep(3000);
                            break;
                        case 188:
                            SystemClock.sleep(3000);
                            break;
                        case 520:
                            SystemClock.sleep(3000);
                            break;
                        case 1314:
                            SystemClock.sleep(3000);
                            break;
                        default:
                            SystemClock.sleep(800);//小几秒
                            break;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (showUserInfoup.goods_num) {
                                case 1:
                                    showOutAnimatup();
                                    break;
                                case 10:
                                    showOutAnimatup();
                                    break;
                                case 30:
                                    showOutAnimatup();
                                    break;
                                case 66:
                                    showOutAnimatup();
                                    break;
                                case 188:
                                    showOutAnimatup();
                                    break;
                                case 520:
                                    showOutAnimatup();
                                    break;
                                case 1314:
                                    showOutAnimatup();
                                    break;
                                default:
                                    showDoubleHintup(videoplay_show_num_up, showUserInfoup);
                                    break;
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Fills the slot's views. The avatar loads through Picasso with the default user icon as
     * placeholder, and the nickname is set at once. The gift image is loaded on a worker and then
     * applied as the background on the UI thread. A null entry leaves all four views unchanged.
     */
    private void intoShowInfodown(final UserInfo showUserInfo, final ImageView view_icon, final TextView view_name, final ImageView view_style, final TextView tv_gift_name) {
        if (showUserInfo != null) {
            Picasso.with(activity).load(showUserInfo.getImage()).placeholder(R.drawable.tim_user_icon).into(view_icon);
            view_name.setText(showUserInfo.getNickname());
            ThreadManage.getInstances().execute(new Runnable() {
                @Override
                public void run() {
                    // The image load runs on the worker thread, and its result is applied only
                    // inside the UI post below.
                    Bitmap bitmap = ImageUtil.loadImageSync(showUserInfo.goods_image);
                    Drawable drawablec = new BitmapDrawable(bitmap);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view_style.setBackground(drawablec);
                            // The gift text is set in the same UI post as the image, so it appears
                            // only after the load finishes. It is the fixed prefix followed by
                            // goods_unit and goods_name, with no separators.
                            tv_gift_name.setText("打赏了一" + showUserInfo.goods_unit + showUserInfo.goods_name);
                        }
                    });
                }
            });
        }
    }

    /**
     * Same steps as intoShowInfodown, applied to the up slot's views.
     */
    private void intoShowInfoup(final UserInfo showUserInfo, final ImageView view_icon, final TextView view_name, final ImageView view_style, final TextView tv_gift_name) {
        if (showUserInfo != null) {
            Picasso.with(activity).load(showUserInfo.getImage()).placeholder(R.drawable.tim_user_icon).into(view_icon);
            view_name.setText(showUserInfo.getNickname());
            ThreadManage.getInstances().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = ImageUtil.loadImageSync(showUserInfo.goods_image);
                    Drawable drawablec = new BitmapDrawable(bitmap);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view_style.setBackground(drawablec);
                            tv_gift_name.setText("打赏了一" + showUserInfo.goods_unit + showUserInfo.goods_name);
                        }
                    });
                }
            });
        }
    }

    /**
     * Raises the shown count by one per 400 ms bounce, starting from startNumdown, until it
     * reaches goods_num, then exits. Example with goods_num 5: X2 shows first; each end checks 4
     * >= count, so X3, X4 and X5 follow; at X5 the check 4 >= 5 fails, the exit runs and the
     * counter resets to 2. With goods_num 2, only X2 is shown.
     */
    private void showDoubleHintdown(final TextView view, final UserInfo userInfo) {


        // Interpolator and duration are set again on the shared instance on each call, always to
        // the same values.
        animation_scaledown.setInterpolator(new BounceInterpolator());//弹动效果
        animation_scaledown.setDuration(400);//显示400毫秒
        //数字变化的时候用到分开写
        String contant = "X" + startNumdown;
        SpannableStringBuilder style = new SpannableStringBuilder(contant);
        style.clearSpans();
        style.setSpan(new AbsoluteSizeSpan(ScreenSizeUtil.dp2px(16)), 0, contant.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(ScreenSizeUtil.dp2px(35)), 1, contant.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new TypefaceSpan("serif"), 1, contant.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(style);

        view.startAnimation(animation_scaledown);
        // The listener is attached after startAnimation and still fires, because the animation
        // only runs on later frames. Setting it replaces any earlier listener, so only this call's
        // userInfo is checked.
        animation_scaledown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // goods_num - 1 >= count means at least one more step is needed. The pre-increment
                // then makes the counter equal the number now shown.
                if ((userInfo.goods_num - 1) >= startNumdown) {//执行完一次数字加1
                    //数字动画
                    String contant = "X" + (++startNumdown);
                    LogUtils.d(TAG, "数量变动:" + startNumdown);
                    SpannableStringBuilder style = new SpannableStringBuilder(contant);
                    style.clearSpans();
                    style.setSpan(new AbsoluteSizeSpan(ScreenSizeUtil.dp2px(16)), 0, contant.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new AbsoluteSizeSpan(ScreenSizeUtil.dp2px(35)), 1, contant.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new TypefaceSpan("serif"), 1, contant.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    view.setText(style);
                    // Restarting the same instance ends in this listener again, which forms the
                    // loop without any thread.
                    view.startAnimation(animation_scaledown);
                } else {
                    // 这里把控件隐藏
                    showOutAnimatdown();
                    // Reset here so the next non-preset entry in this slot counts up from X2
                    // again.
                    startNumdown = 2;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Same count-up loop as showDoubleHintdown, using animation_scaleup and startNumup, so the two
     * slots count independently.
     */
    private void showDoubleHintup(final TextView view, final UserInfo userInfo) {


        animation_scaleup.setInterpolator(new BounceInterpolator());//弹动效果
        animation_scaleup.setDuration(400);//显示400毫秒
        //数字变化的时候用到分开写
        String contant = "X" + startNumup;
        SpannableStringBuilder style = new SpannableStringBuilder(contant);
        style.clearSpans();
        style.setSpan(new AbsoluteSizeSpan(ScreenSizeUtil.dp2px(16)), 0, contant.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(ScreenSizeUtil.dp2px(35)), 1, contant.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new TypefaceSpan("serif"), 1, contant.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(style);
        view.startAnimation(animation_scaleup);
        animation_scaleup.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if ((userInfo.goods_num - 1) >= startNumup) {//执行完一次数字加1
                    //数字动画
                    String contant = "X" + (++startNumup);
                    SpannableStringBuilder style = new SpannableStringBuilder(contant);
                    style.clearSpans();
                    style.setSpan(new AbsoluteSizeSpan(ScreenSizeUtil.dp2px(16)), 0, contant.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new AbsoluteSizeSpan(ScreenSizeUtil.dp2px(35)), 1, contant.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new TypefaceSpan("serif"), 1, contant.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    view.setText(style);
                    view.startAnimation(animation_scaleup);
                } else {
                    // 这里把控件隐藏
                    showOutAnimatup();
                    startNumup = 2;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * 离场动画down
     */
    private void showOutAnimatdown() {
        // 这里把控件隐藏
        if (giftShowListdown != null && giftShowListdown.size() > 0) {
            // Removes the entry checkShow showed, which was left at the head. The guard makes
            // removal a no-op when the list is already empty.
            giftShowListdown.remove(0);
        }
        //播放出场动画
        AnimationSet animationSet = new AnimationSet(true);
        // The fade and the push-up play together. setDuration(500) on the set applies 500 ms to
        // both children, overriding their resource durations.
        animationSet.addAnimation(animation_alpha);
        animationSet.addAnimation(animation_up);
        animationSet.setDuration(500);
        container_red_pakage_down.startAnimation(animationSet);

        // After 400 ms, near the end of the 500 ms exit, the container becomes INVISIBLE, which
        // lets startAnimatordown treat the slot as free.
        ThreadManage.getInstances().execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(400);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏
                        LogUtils.d(TAG, "隐藏次数down");
                        container_red_pakage_down.setVisibility(View.INVISIBLE);
                        // If entries remain, showing the next head restarts the cycle. An empty
                        // list leaves the slot hidden until the next startAnimatordown call.
                        if (giftShowListdown.size() > 0) {
                            startAnimatordown(giftShowListdown);
                        }
                    }
                });
            }
        });
    }

    /**
     * 离场动画up
     */
    private void showOutAnimatup() {
        // Same as showOutAnimatdown for the up slot, except that both exit animations are loaded
        // fresh from resources on each call.
        if (giftShowListup != null && giftShowListup.size() > 0) {
            giftShowListup.remove(0);
        }

        //播放出场动画
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_alpha_out));
        animationSet.addAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_up_in));
        animationSet.setDuration(500);
        container_red_pakage_up.startAnimation(animationSet);

        ThreadManage.getInstances().execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(400);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏
                        LogUtils.d("MyAnimatorUtils1", "隐藏次数up");
                        container_red_pakage_up.setVisibility(View.INVISIBLE);
                        if (giftShowListup.size() > 0) {
                            startAnimatorup(giftShowListup);
                        }

                    }
                });
            }
        });
    }

    /**
     * Builds the first count label. The presets 10, 30, 66, 188, 520 and 1314 show as X plus the
     * amount; every other amount, 1 included, shows X1, which the count-up later raises.
     */
    private SpannableStringBuilder setIsGroupNum(int sendNum) {
        String contant = "X1";
        switch (sendNum) {
            case 10:
                contant = "X" + sendNum;
                break;
            case 30:
                contant = "X" + sendNum;
                break;
            case 66:
                contant = "X" + sendNum;
                break;
            case 188:
                contant = "X" + sendNum;
                break;
            case 520:
                contant = "X" + sendNum;
                break;
            case 1314:
                contant = "X" + sendNum;
                break;
            default:
                break;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(contant);
        style.clearSpans();
        // The first span covers all but the last character, and the other two start at index 1.
        // For X1 that gives X at 16 dp and 1 at 35 dp in a serif face.
        style.setSpan(new AbsoluteSizeSpan(ScreenSizeUtil.dp2px(16)), 0, contant.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(ScreenSizeUtil.dp2px(35)), 1, contant.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new TypefaceSpan("serif"), 1, contant.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }
}
