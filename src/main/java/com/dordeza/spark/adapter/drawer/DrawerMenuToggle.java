/*
 * Drawer toggle that, each time the drawer opens, tries to show the user's avatar in the head
 * image view supplied by the MainView listener. Opening first checks storage permission.
 * loadLocalAvatar then uses a file path saved in preferences if that file exists, and otherwise
 * downloads the user's image from their S3 bucket through loadAvatar. The download callbacks draw
 * either the downloaded file or a default drawable, and a successful download stores its path
 * under the same preference key so later opens use the local copy. Once imageLoaded is true, later
 * openings load nothing.
 */
package com.dordeza.spark.adapter.drawer;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.e.a.i;
import com.dordeza.spark.R;
import com.dordeza.spark.component.AppManager;
import com.dordeza.spark.contract.MainContract;
import com.dordeza.spark.listener.ImageListener;
import com.dordeza.spark.util.aws.S3Manager;
import com.dordeza.spark.util.prefs.PrefsHelper;

import java.io.File;

public class DrawerMenuToggle extends ActionBarDrawerToggle {
  private Activity activity;
  //是否加载完成
  private boolean imageLoaded = false;
  /**
   * Supplies the image helper and the head image view that every avatar load draws into.
   */
  private MainContract.MainView listener;

  public DrawerMenuToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes, MainContract.MainView listener) {
    super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
    this.activity = activity;
    this.listener = listener;
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    super.onDrawerClosed(drawerView);
    i.c("onDrawerClosed", new Object[0]);

  }

  @Override
  public void onDrawerOpened(View drawerView) {
    super.onDrawerOpened(drawerView);
    i.c("onDrawerOpened", new Object[0]);
    // Only opening triggers a load; closing the drawer just logs.
    tryLoadAvatar();
  }


  private void tryLoadAvatar() {
    // From API 23 storage access is a runtime permission; the local path is tried when either read
    // or write storage is granted, and with neither nothing is loaded on this opening.
    if (Build.VERSION.SDK_INT >= 23) {
      //判断权限是否开启
      if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
          || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        loadLocalAvatar();
      }
    } else {
      loadLocalAvatar();
    }
  }

  /**
   * 加载用户头像
   */
  private void loadLocalAvatar() {
    String localImgPath = PrefsHelper.getInstance(activity).getString("heardImg", "");
    i.c("【加载头像】path: " + localImgPath, new Object[0]);
    File headFile = new File(localImgPath);
    i.c("【加载头像】file exists " + headFile.exists(), new Object[0]);
    // The guard comes after the logging, so the path and its existence are logged on every opening
    // even when the avatar is already shown.
    if (imageLoaded) return;
    if (headFile.exists()) {
      // If the activity is already destroyed, nothing is drawn and imageLoaded stays false, so the
      // next opening tries again.
      if (!activity.getFragmentManager().isDestroyed()) {
        listener.getImageHelper().loadImage(activity, localImgPath,
            listener.getHeadImageView(), -1, 1);
        imageLoaded = true;
      }
    } else {
      //加载aws图片
      String image = AppManager.getInstance().getUserInfo().getImage();
      i.c("【加载头像】image: " + image, new Object[0]);
      downloadAvatar(image);
    }
  }

  /**
   * 下载头像
   */
  private void downloadAvatar(String image) {
    i.c("【加载头像】S3DownloadImg", new Object[0]);
    loadAvatar(activity, image, new ImageListener.AvatarLoadListener() {
      @Override
      public void onLoadDefImg(int resId) {
        i.c("【加载头像】onLoadDefImg", new Object[0]);
        listener.getImageHelper().loadImage(activity, resId,
            listener.getHeadImageView(), -1, 1);
        // Marking the default as loaded means a failed or empty download is not retried on later
        // openings.
        imageLoaded = true;
      }

      @Override
      public void onLoadSuccess(String facebookUrl) {
        i.c("【加载头像】faceBookSuccess", new Object[0]);
        listener.getImageHelper().loadImage(activity, facebookUrl,
            listener.getHeadImageView(), -1, 1);
        imageLoaded = true;
      }

      @Override
      public void onSave(String backImg) {
        i.c("【加载头像】onShare", new Object[0]);
        // Storing the downloaded path under the same key that loadLocalAvatar reads lets the next
        // session find the file locally instead of downloading again.
        PrefsHelper.getInstance(activity).putString("heardImg", backImg);
        imageLoaded = true;
      }
    });
  }

  /**
   * 从云端加载用户头像
   *
   * @param imgPath  文件路径
   * @param listener 回调接口
   */
  public void loadAvatar(final Activity activity, final String imgPath, final ImageListener.AvatarLoadListener listener) {
    if (imgPath != null && !imgPath.isEmpty()) {
      //bucketFile为本地保存路径，目录为/img/xxx.jpeg
      final String s3Bucket = AppManager.getInstance().getUserInfo().getBucket();
      // Each download goes to a new file named by the current time in milliseconds under the app's
      // img directory, so repeated downloads do not overwrite an earlier file.
      final String bucketFile = AppManager.getInstance().getFilePath() + "/img/" + System.currentTimeMillis() + ".jpeg";
      File file = new File(bucketFile);
      i.c("[MainDrawFragment]加载头像" +
          " img:" + imgPath + "" +
          " bucket:" + s3Bucket + "" +
          " pathname:" + bucketFile, new Object[0]);

      S3Manager.getInstance().download(s3Bucket, imgPath, file, new S3Manager.DownloadListener() {
        @Override
        public void onSuccess() {
          //下载完成后回调
          i.c("【加载头像】头像下载成功", new Object[0]);
          if (!activity.getFragmentManager().isDestroyed()) {
            // onLoadSuccess draws the file before onSave records its path; both receive the local
            // file path, not a remote URL.
            listener.onLoadSuccess(bucketFile);
            listener.onSave(bucketFile);
          } else {
            i.c("【加载头像】 You cannot start a load for a destroyed activity", new Object[0]);
          }
        }

        @Override
        public void onFailure() {
          if (!activity.getFragmentManager().isDestroyed()) {
            // A failed download falls back to the bundled default avatar, the same result as an
            // empty image key below.
            listener.onLoadDefImg(R.mipmap.title_img_def);
          } else {
            i.c("【加载头像】 You cannot start a load for a destroyed activity", new Object[0]);
          }
        }

        @Override
        public void onProgress(int progress, long currentSize, long totalSize) {

        }
      });
    } else {
      i.c("【加载头像】image == null ", new Object[0]);
      if (!activity.getFragmentManager().isDestroyed()) {
        listener.onLoadDefImg(R.mipmap.title_img_def);
      } else {
        i.c("【加载头像】 You cannot start a load for a destroyed activity", new Object[0]);
      }
    }
  }
}
