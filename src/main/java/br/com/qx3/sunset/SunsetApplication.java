package br.com.qx3.sunset;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orm.SugarApp;

/**
 * Local storage is Sugar ORM's application (the models call SugarRecord.getTableName, which only
 * its 1.3 release has). This adds the realtime database under the package name, where
 * FirebaseUtils looks it up, and the image loader.
 */
public class SunsetApplication extends SugarApp {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this, new FirebaseOptions.Builder().setApplicationId(BuildConfig.APPLICATION_ID).build(), getPackageName());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
