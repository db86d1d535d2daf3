/*
 * Starts whichever activity the manifest's launcher intent names, and waits until its rows and
 * visible images have loaded. It then prints what each row visibly shows and draws the whole
 * window into target/screen.png. Native graphics mode makes draw() produce real pixels.
 */
package com.zalverel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.info_chretienne.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, with Robolectric as its host: the stand-in site and the launcher activity, as
 * Android starts it; prints what each row shows and saves the screen as target/screen.png.
 * Left out of the plain test run: mvn test -Dtest=RunApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class RunApp extends SiteTest {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolving the class from the intent means the run follows the manifest rather than a
		// fixed activity.
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// This is done only once at least one row exists and no visible image view is still
		// without a drawable.
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				ImageView image = (ImageView) list.getChildAt(i).findViewById(R.id.img_art);
				if (image.getVisibility() == View.VISIBLE && image.getDrawable() == null) {
					return false;
				}
			}
			return list.getChildCount() > 0;
		});
		System.out.println("Site: " + site.root);
		// Loops over the adapter's count, not the laid-out children, so rows off screen are still
		// bound and printed through row().
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			System.out.println("Row " + i + ":" + shown(row(list, i)));
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; without a target directory,
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Walks the tree depth first. A hidden view adds nothing, including its children, while a
	 * TextView or ImageView is a leaf that adds one bracket. Any other group joins its children's
	 * results, so a row with title "A" and an image gives " [A] [image]".
	 */
	private static String shown(View view) {
		String shown = "";
		if (view.getVisibility() != View.VISIBLE) {
			return shown;
		} else if (view instanceof TextView) {
			return " [" + ((TextView) view).getText() + "]";
		} else if (view instanceof ImageView) {
			return " [image]";
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shown += shown(((ViewGroup) view).getChildAt(i));
		}
		return shown;
	}
}
