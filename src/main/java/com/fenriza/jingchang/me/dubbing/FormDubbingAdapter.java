/*
 * Lists FormMusic tracks, each with a checkbox that works as a play toggle, and loops the chosen
 * track on one shared MediaPlayer. A hand tap that checks a box stops current playback, marks only
 * that row playing, then plays the cached formmusic/<id>.mp3. If that file is absent,
 * FormMusicDownloadTask fetches it first. Unchecking stops playback. The handler gets 105 when
 * playback starts and 106 when it stops. Each item's isPlaying flag is what binding and
 * clearOtherChecked copy onto the checkboxes. releasePlayer frees the player, and nothing here
 * creates a new one.
 */
package com.fenriza.jingchang.me.dubbing;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.FormMusic;
import com.fenriza.jingchang.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FormDubbingAdapter extends BaseAdapter {
	/**
	 * updateList swaps this reference without notifyDataSetChanged, so the caller must notify for
	 * rows to refresh.
	 */
	private List<FormMusic> formMusics;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Gains one entry each time a row is inflated and is never trimmed; each box is retagged with
	 * its current row on every bind.
	 */
	private List<CheckBox> mCheckBoxes;
	private MediaPlayer mPlayer;
	/**
	 * Set when a play attempt starts, cleared only by clearChecked; stopPlay leaves it in place.
	 */
	private File mCurrentMusicFile;
	
	public File getmCurrentMusicFile() {
		return mCurrentMusicFile;
	}

	public void setmCurrentMusicFile(File mCurrentMusicFile) {
		this.mCurrentMusicFile = mCurrentMusicFile;
	}

	public void updateList(List<FormMusic> formMusics){
		this.formMusics = formMusics;
	}

	public FormDubbingAdapter(Context context,Handler handler) {
		mContext = context;
		formMusics = new ArrayList<FormMusic>();
		mHandler = handler;
		mPlayer = new MediaPlayer();
		mCheckBoxes = new ArrayList<CheckBox>();
	}

	@Override
	public int getCount() {
		return formMusics.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter; callers read them from the list passed to
		// updateList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.item_form_dubbing,
					null);
			vh = new ViewHolder();
			vh.tv_position = (TextView) convertView
					.findViewById(R.id.tv_position);
			vh.tv_form_name = (TextView) convertView
					.findViewById(R.id.tv_form_name);
			vh.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
			vh.tv_form_time_long = (TextView) convertView
					.findViewById(R.id.tv_form_time_long);
			convertView.setTag(vh);
			mCheckBoxes.add(vh.check_box);
		}
		final FormMusic music = formMusics.get(position);
		// Shown numbering is 1-based: position 0 displays "1.".
		vh.tv_position.setText((position + 1) + ".");
		vh.tv_form_name.setText(music.getName());
		vh.tv_form_time_long.setText(music.getVideo_time());
		if (music.getIsPlaying()) {
			// The previous row's listener is still attached when this runs on a recycled view. The
			// isPressed check below keeps such calls from acting on the old track.
			vh.check_box.setChecked(true);
		} else {
			vh.check_box.setChecked(false);
		}
		// Each box is held once and tagged with the row it shows now, so clearOtherChecked and
		// clearChecked set it from that row.
		vh.check_box.setTag(music);
		vh.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only changes made by a touch act. setChecked calls from binding,
				// clearOtherChecked or clearChecked also reach this listener but are not pressed.
				if(buttonView.isPressed()){
					/** 获取 formmusic/id.mp3 */
					File mFormMusic = new File(FileUtil.getAppSavePath("formmusic")+"/"+music.getId()+".mp3");
					if (isChecked) {
						// Stops any current track and sends 106 before this one starts, so at most
						// one row is marked playing.
						clearOtherChecked(position);
						music.setIsPlaying(true);
						/** 判断有没有已经下载过 */
						if(null != mFormMusic && mFormMusic.exists()){ //已下载
							autoPlayMusic(mFormMusic.getAbsolutePath()); //自动播放
							mHandler.sendEmptyMessage(105);
						}else{ // 未下载
							// Playback for an uncached track starts only when the download task
							// finishes.
							new FormMusicDownloadTask(mFormMusic, music).execute(new String[]{ music.getVideo_url()});// video_url
						}
					} else {
						music.setIsPlaying(false);
						stopPlay();
						// Sent after stopping so the handler sees playback has ended.
						mHandler.sendEmptyMessage(106);
					}
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView tv_position;
		public TextView tv_form_name;
		public TextView tv_form_time_long;
		public CheckBox check_box;
	}

	private void clearOtherChecked(int position) {
		stopPlay();
		mHandler.sendEmptyMessage(106);
		// Example: with three tracks and position 2, the flags become false, false, true.
		for (int x = 0; x < formMusics.size(); x++) {
			formMusics.get(x).setIsPlaying(x == position);
		}
		for (CheckBox box : mCheckBoxes) {
			// Every inflated box, including off-screen ones, takes its state from the FormMusic it
			// was last bound to.
			box.setChecked(((FormMusic) box.getTag()).getIsPlaying());
		}
	}

	public void clearChecked() {

		// Clears boxes, flags and the current file but does not touch the player.
		for (CheckBox box : mCheckBoxes) {
			box.setChecked(false);
		}
		for (FormMusic music : formMusics) {
			music.setIsPlaying(false);
		}
		setmCurrentMusicFile(null);
	}

	/**
	 * 通过musicPath中的路径循环播放一首歌曲
	 */
	private void autoPlayMusic(String musicPath) {
		if (!TextUtils.isEmpty(musicPath)) {
			setmCurrentMusicFile(new File(musicPath));

			// 停止上一首歌
			mPlayer.reset(); 
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置流媒体类型，音乐
			// A failure here is only logged: the player stays unstarted while mCurrentMusicFile
			// already names the file, and the caller still sends 105.
			try {
				mPlayer.setDataSource(musicPath);
				mPlayer.prepare();
				// Looping is set before start, so the track repeats until stopPlay or the next
				// reset.
				mPlayer.setLooping(true);
				mPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
				}

			});
		}
	}

	public void stopPlay() {
		mPlayer.stop();
	}
	
	public void releasePlayer() {//释放播放器资源
		// After this the player cannot be used again, so it must be the last call on this adapter.
		mPlayer.release();
	}
	
	class FormMusicDownloadTask extends AsyncTask<String, Void, String> {
		private File mFormMusic;
		private FormMusic mMusic;
		
		/**
		 * originalVideo is the cache file the download is written to.
		 */
		public FormMusicDownloadTask(File originalVideo, FormMusic music) {
			mFormMusic = originalVideo;
			mMusic = music;
		}

		@Override
		protected String doInBackground(String... params) {
			String urlStr = params[0];

			URL url;
			try {
				url = new URL(urlStr);
				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
				InputStream input = urlConn.getInputStream();
				// If the file already exists the body is not written and its path is returned as
				// is.
				if (!mFormMusic.exists()) {
					mFormMusic.createNewFile();
					OutputStream output = new FileOutputStream(mFormMusic);
					try {
						// Copies in 1024-byte chunks until read returns -1 at end of stream.
						byte buffer[] = new byte[1024];
						int inputSize=0;
						while ((inputSize = input.read(buffer))!=-1) {
							output.write(buffer, 0, inputSize);
						}
						output.flush();
					} catch (IOException e) {
						// A download cut off midway leaves no file, so the next tap downloads again.
						mFormMusic.delete();
						throw e;
					} finally {
						output.close();
					}
				}
				return mFormMusic.getAbsolutePath();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Null reports a bad URL or I/O failure to onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so playback starts and message 105 is sent
			// from there. A failed download, or a row no longer chosen, plays nothing.
			if (result == null || !mMusic.getIsPlaying()) {
				return;
			}
			autoPlayMusic(mFormMusic.getAbsolutePath());
			mHandler.sendEmptyMessage(105);
		}

	}

}
