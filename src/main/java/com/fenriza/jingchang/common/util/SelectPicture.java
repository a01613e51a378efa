/*
 * Starts gallery-picking or cropping activities for a result, both with the same extras from
 * putCropExtras: a 4:3 aspect, 640x480 output and JPEG format. The image is written to the given
 * uri instead of coming back in the result Intent, so callers read it from that uri in
 * onActivityResult for the matching requestCode.
 */
package com.fenriza.jingchang.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选择与裁剪图片。裁剪结果按 4:3 写入传入的 uri（不通过 Intent 返回图片数据），
 * 调用方在 onActivityResult 中从该 uri 读取。
 */
public class SelectPicture {

	private static final int ASPECT_X = 4;
	private static final int ASPECT_Y = 3;
	private static final int OUTPUT_X = 640;
	private static final int OUTPUT_Y = 480;

	private SelectPicture() {
	}

	/**
	 * 从相册选一张图片并裁剪，结果写入 imageUri，以 requestCode 返回
	 */
	public static void openGallery(Activity activity, Uri imageUri, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		putCropExtras(intent, imageUri);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪 imageUri 指向的图片，结果写回 imageUri，以 requestCode 返回
	 */
	public static void cropImageUri(Activity activity, Uri imageUri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		putCropExtras(intent, imageUri);
		activity.startActivityForResult(intent, requestCode);
	}

	private static void putCropExtras(Intent intent, Uri output) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", ASPECT_X);
		intent.putExtra("aspectY", ASPECT_Y);
		intent.putExtra("outputX", OUTPUT_X);
		intent.putExtra("outputY", OUTPUT_Y);
		intent.putExtra("scale", true);
		// With return-data false, the bitmap is not put into the result Intent, and only the file
		// at EXTRA_OUTPUT carries the picture.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
	}
}
