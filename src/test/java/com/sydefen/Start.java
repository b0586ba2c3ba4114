package com.sydefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend replacement, launches SplashLogoActivity (or the declared activity
 * named by -Dstart.activity, with -Dstart.extras=key=value,key:int=value), lets the splash pass, prints the texts on
 * screen and writes a screenshot (-Dstart.shot, default shot.png in the project directory).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends BackendTestCase {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("start.activity", "com.sydefen.Activity.SplashLogoActivity");
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
		String extras = System.getProperty("start.extras", "");
		for (String pair : extras.split(",")) {
			if (pair.isEmpty()) continue;
			String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
			if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
			else intent.putExtra(key, value);
		}
		if (!name.endsWith(".SplashLogoActivity")) initImageLoader(); // as the launcher would have
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		for (int i = 0; i < 40; i++) { // ten seconds of the app's clock, the splash and its ad included
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			advance(250);
		}
		View decor = activity.getWindow().getDecorView();
		for (String text : texts(decor)) System.out.println(text);
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File file = new File(System.getProperty("start.shot", new File(System.getProperty("start.dir", "."), "shot.png").getPath()));
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
