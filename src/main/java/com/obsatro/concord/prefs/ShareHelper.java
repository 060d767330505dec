/*
 * Renders share images off-screen for a summary, a badge, driving statistics or a score, hands
 * each PNG to the system share chooser, and prunes old images. Each share method starts an
 * AsyncTask on the thread pool. onPreExecute runs on the calling thread before the background
 * step: it shows a wait dialog, inflates a layout and fills it. doInBackground measures, lays out
 * and captures that view, then writes it through saveShareImage. onPostExecute dismisses the
 * dialog, then shows an error dialog for a null file or sends an ACTION_SEND intent. The view and
 * dialog fields carry state between these steps.
 */
package com.obsatro.concord.prefs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.badges.Badge;
import com.obsatro.concord.data.units.DistanceUnit;
import com.obsatro.concord.fragment.DrivingStatistics;
import com.obsatro.concord.score.scoring.ScoreCalculator;
import com.obsatro.concord.score.scoring.ScoreResult;
import com.obsatro.concord.score.ui.ScoreCarQuadrantArcView;
import com.obsatro.concord.summary.helper.SummaryLabelFormatter;
import com.obsatro.concord.summary.ui.SummaryDetailBindings;
import com.obsatro.concord.summary.ui.view.SummaryDetailDistance;
import com.obsatro.concord.summary.ui.view.SummaryDetailGforces;
import com.obsatro.concord.summary.ui.view.SummaryDetailScore;
import com.obsatro.concord.summary.ui.view.SummaryDetailSpeed;
import com.obsatro.concord.summary.ui.view.SummaryDetailTime;
import com.obsatro.concord.summary.ui.view.SummaryDetailTrips;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ShareHelper {
	private static final String TAG = "com.obsatro.concord.c.r";
	
	/**
	 * Returns at once, with no dialog and no image, when the activity, the bindings or their
	 * selected entry is null; otherwise the headline and every detail row come from model.
	 */
	public static void shareSummary(final Activity activity, final SummaryDetailBindings model ) {
		if(activity == null || model == null || model.selected == null) {
			return;
		}

		new AsyncTask<Void,Void,File>() {
			// Assigned in onPreExecute and read in doInBackground, so the background step depends
			// on onPreExecute having run first.
			private View view = null;
			private Dialog dialog = null;
			@Override
			protected final File doInBackground(final Void... params) {
				 DisplayMetrics ds = activity.getResources().getDisplayMetrics();
				
				 // The width spec is EXACTLY the display width in pixels; the height is
				 // UNSPECIFIED, so the layout's content decides how tall the image is.
				 int measuredWidth = View.MeasureSpec.makeMeasureSpec(ds.widthPixels, View.MeasureSpec.EXACTLY);
				 int measuredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				 
				 // The inflated view is never attached to a window, so it is measured and laid out
				 // by hand here before its drawing cache is built; an unmeasured view has zero
				 // size.
				 view.setDrawingCacheEnabled(true);
				 FontManager.applyFontToView(view);
				 view.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
				 view.measure(measuredWidth, measuredHeight);
				 view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				 view.buildDrawingCache(true);
				 Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
				 // The cache is turned off only after createBitmap has taken the captured image
				 // from it.
				 view.setDrawingCacheEnabled(false); // clear drawing cache
				        
				 // A null return from saveShareImage leads to the error dialog in onPostExecute.
				 return saveShareImage(bitmap);
			}
			
			@Override
			protected final void onPreExecute() {
				super.onPreExecute();
				
				view = LayoutInflater.from(App.getInstance()).inflate(R.layout.share_summary, null);
				dialog = Dialogs.showWaitDialog(activity, activity.getString(R.string.sharing_wait_message));
				
				// formatLabel builds the period text from the selected entry's three metrics; an
				// empty result selects the overall headline, and any other text fills the
				// placeholder of the dated headline.
				String ts = SummaryLabelFormatter.formatLabel(model.selected.metric3, model.selected.metric2, model.selected.metric1);
				String headline;				
				if (org.apache.commons.lang.StringUtils.isEmpty(ts)) {
					headline =  activity.getString(R.string.ShareSeeMySummaryOverall);
				} else {
					headline = String.format(activity.getString(R.string.ShareSeeMySummaryDate), ts);
				}
				
				TextView share_summary_headline = (TextView) view.findViewById(R.id.share_summary_headline);
				// When metric3 is null, every " vom" in the headline becomes " von"; otherwise the
				// headline is shown unchanged.
				if( model.selected.metric3 == null ) {
					share_summary_headline.setText(headline.replace(" vom", " von"));
				} else {
					share_summary_headline.setText(headline);
				}
				
				((SummaryDetailTrips) view.findViewById(R.id.share_summary_tracks)).setAdapter( model.trips ); 
				((SummaryDetailDistance) view.findViewById(R.id.share_summary_distance)).setAdapter( model.distance );
				((SummaryDetailTime) view.findViewById(R.id.share_summary_time)).setAdapter( model.time );
				((SummaryDetailSpeed) view.findViewById(R.id.share_summary_speed)).setAdapter( model.speed ); 
				((SummaryDetailGforces) view.findViewById(R.id.share_summary_gforces)).setAdapter( model.gforces ); 
				((SummaryDetailScore) view.findViewById(R.id.share_summary_score)).setScoreAnimation(false);
				((SummaryDetailScore) view.findViewById(R.id.share_summary_score)).setAdapter( model.score );
			}
			
			@Override
			protected final void onPostExecute(final File imageFile) {
				super.onPostExecute(imageFile);
				if( dialog != null ) {
					dialog.dismiss();
				}
				// A null file means saving failed, so the user gets an error dialog and no chooser
				// opens.
				if( imageFile == null ) {
					Dialogs.showResourceDialog(activity, R.string.popup_headline_error, R.string.sharing_error_message);
				} else {
					String subject = activity.getString(R.string.share_summary_subject);
					String text = activity.getString(R.string.share_summary_text);
					
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("image/png");
					sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
					// The chooser title is a fixed English string, not a resource.
					activity.startActivity(Intent.createChooser(sendIntent, "Share image using"));
				}
			}
		}.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}
	
	/**
	 * Captures the badge's large image, its value text, its title and its type label as one image.
	 */
	public static void shareBadge(final Activity activity, final Badge badge ) {
		new AsyncTask<Void,Void,File>() {
			private Dialog dialog = null;
			private View view = null;
			@Override
			protected final File doInBackground(final Void... params) {
				 view.setDrawingCacheEnabled(true);
				 FontManager.applyFontToView(view);
				 view.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
				 // Measured with the raw arguments 800 and 920, not with specs built from the
				 // display width as in shareSummary.
				 view.measure(800, 920);
				 
				 view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				 view.buildDrawingCache(true);
				 Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
				 view.setDrawingCacheEnabled(false); // clear drawing cache
				        
				 return saveShareImage(bitmap);
			}
			
			@Override
			protected final void onPreExecute() {
				super.onPreExecute();
				
				dialog = Dialogs.showWaitDialog(activity, activity.getString(R.string.sharing_wait_message));
				
				// The value text depends on the user's distance unit: kilometers select the metric
				// value, and any other unit selects the imperial one.
				view = LayoutInflater.from(App.getInstance()).inflate(R.layout.share_badge, null);
				((ImageView) view.findViewById(R.id.badget_big_image)).setImageResource(badge.getDrawableId(false));
				((TextView) view.findViewById(R.id.badget_popup_text)).setText(badge.getValueFor(UserPrefs.getInstance().getDistanceUnit() == DistanceUnit.KILOMETERS ? UnitSystem.METRIC : UnitSystem.IMPERIAL));
				((TextView) view.findViewById(R.id.badget_popup_title)).setText(badge.titleResId);
				((TextView) view.findViewById(R.id.badget_popup_type)).setText(badge.getTypeLabel());
			}
			
			@Override
			protected final void onPostExecute(final File imageFile) {
				super.onPostExecute(imageFile);
				if( dialog != null ) {
					dialog.dismiss();
				}
				if( imageFile == null ) {
					Dialogs.showResourceDialog(activity, R.string.popup_headline_error, R.string.sharing_error_message);
				} else {
					String subject = activity.getString(R.string.share_badge_subject);
					String text = activity.getString(R.string.share_badge_text);
					
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("image/png");
					sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
					activity.startActivity(Intent.createChooser(sendIntent, "Share image using"));
				}
			}
		}.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}
	
	/**
	 * Statistics are recomputed on the calling thread in onPreExecute and then bound into the
	 * layout, so the captured image reflects their state at that moment.
	 */
	public static void shareStatistics(final Activity activity) {
		new AsyncTask<Void,Void,File>() {
			private Dialog dialog = null;
			private View view = null;
			@Override
			protected final File doInBackground(final Void... params) {
				 view.setDrawingCacheEnabled(true);
				 FontManager.applyFontToView(view);
				 view.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
				 // Measured with the raw arguments 800 and 566, in the same way as the badge
				 // image.
				 view.measure(800, 566);
				 
				 view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				 view.buildDrawingCache(true);
				 Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
				 view.setDrawingCacheEnabled(false); // clear drawing cache
				        
				 return saveShareImage(bitmap);
			}
			
			@Override
			protected final void onPreExecute() {
				super.onPreExecute();
				
				dialog = Dialogs.showWaitDialog(activity, activity.getString(R.string.sharing_wait_message));
				view = LayoutInflater.from(App.getInstance()).inflate(R.layout.share_mydriving, null);
				// refreshStatistics must run before bindStatistics, because the binder reads
				// whatever the new object holds.
				DrivingStatistics statistics = new DrivingStatistics();
				statistics.refreshStatistics();					
				StatisticsBinder binder = new StatisticsBinder(App.getInstance(),view);
				binder.bindStatistics(statistics);
			}
			
			@Override
			protected final void onPostExecute(final File imageFile) {
				super.onPostExecute(imageFile);
				if( dialog != null ) {
					dialog.dismiss();
				}
				if( imageFile == null ) {
					Dialogs.showResourceDialog(activity, R.string.popup_headline_error, R.string.sharing_error_message);
				} else {
					String subject = activity.getString(R.string.share_statistics_subject);
					String text = activity.getString(R.string.share_statistics_text);
					
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("image/png");
					sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
					activity.startActivity(Intent.createChooser(sendIntent, "Share image using"));
				}
			}
		}.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}
	
	/**
	 * Writes each category score and the overall score as formatted text, passes the full
	 * ScoreResult to the arc view, and picks a mouth image from the score level.
	 */
	public static void shareScore(final Activity activity, final ScoreResult score) {
		new AsyncTask<Void,Void,File>() {
			private Dialog dialog = null;
			private View view = null;
			@Override
			protected final File doInBackground(final Void... params) {
				 view.setDrawingCacheEnabled(true);
				 FontManager.applyFontToView(view);
				 view.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
				 // Measured with the raw arguments 800 and 960.
				 view.measure(800, 960);
				 view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				 view.buildDrawingCache(true);
				 Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
				 view.setDrawingCacheEnabled(false); // clear drawing cache
				        
				 return saveShareImage(bitmap);
			}
			
			@Override
			protected final void onPreExecute() {
				super.onPreExecute();
				
				dialog = Dialogs.showWaitDialog(activity, activity.getString(R.string.sharing_wait_message));
				view = LayoutInflater.from(App.getInstance()).inflate(R.layout.share_score, null);
				
				((TextView) view.findViewById(R.id.scoredashboard_accel)).setText(ScoreCalculator.formatScore(score.speedup));
				((TextView) view.findViewById(R.id.scoredashboard_braking)).setText(ScoreCalculator.formatScore(score.braking));
				((TextView) view.findViewById(R.id.scoredashboard_cornering)).setText(ScoreCalculator.formatScore(score.cornering));
				((TextView) view.findViewById(R.id.scoredashboard_idling)).setText(ScoreCalculator.formatScore(score.idling));
				
				((TextView) view.findViewById(R.id.scorecarquadrant_overallscore)).setText(ScoreCalculator.formatScore(score.overall));
				((ScoreCarQuadrantArcView) view.findViewById(R.id.carquadrant_arcbar)).setScores(score);
				ImageView mouth = (ImageView) view.findViewById(R.id.scorecarquadrant_mouth);
				
				// Only the three listed levels set a mouth drawable; any other level keeps
				// whatever image the layout defines.
				switch (score.getLevel()) {
		            case ScoreResult.Level.GOOD:
		            	mouth.setImageResource(R.drawable.scorequadrant_mouth_good_share);
		            	break;
		            case ScoreResult.Level.WARNING:
		            	mouth.setImageResource(R.drawable.scorequadrant_mouth_middle_share);
		            	break;
		            case ScoreResult.Level.CRITICAL:
		            	mouth.setImageResource(R.drawable.scorequadrant_mouth_bad_share);
		            	break;
		        }
				
			}
			
			@Override
			protected final void onPostExecute(final File imageFile) {
				super.onPostExecute(imageFile);
				if( dialog != null ) {
					dialog.dismiss();
				}
				if( imageFile == null ) {
					Dialogs.showResourceDialog(activity, R.string.popup_headline_error, R.string.sharing_error_message);
				} else {
					String subject = activity.getString(R.string.share_score_subject);
					String text = activity.getString(R.string.share_score_text);
					
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("image/png");
					sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
					activity.startActivity(Intent.createChooser(sendIntent, "Share image using"));
				}
			}
		}.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}
	
	/**
	 * Runs deleteOldFiles on the thread pool; its result is always null and nothing is reported
	 * back to the caller.
	 */
	public static void deleteOldShareFiles() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected final Void doInBackground(final Void... params) {
				return deleteOldFiles();
			}
			
			@Override
			protected final void onPostExecute(final Void result) {
				super.onPostExecute(result);
			}

			private Void deleteOldFiles() {
				try {
					String dir = getShareDir();
					File shareDir = new File(dir);
					// File.list returns null when the folder does not exist or cannot be read, and
					// the loop is skipped.
					String[] files = shareDir.list();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							if (files[i] != null && files[i].startsWith("curfer-share-")) {
								// saveShareImage names files "curfer-share-<seconds>.png".
								// Splitting on "-" gives three parts, and splitting the third on
								// "." gives the seconds and the extension. A name of any other
								// shape leaves ts at 0, and the file is kept.
								String[] parts = files[i].split("-");
								long ts = 0;
								if (parts != null && parts.length == 3) {
									String[] parts2 = parts[2].split("\\.");
									if (parts2 != null && parts2.length == 2 && parts2[0] != null) {
										try {
											ts = Long.parseLong(parts2[0]);
										} catch (Exception e) {
											Logger.warn(TAG, "cant decode timestamp from shared file " + files[i], e);
										}
									}
								}
								// 604800 is seven days in seconds, compared against the current
								// time in seconds; curfer-share-1000.png is deleted once the clock
								// passes 605800 seconds.
								if (ts > 0 && ts + 604800 < System.currentTimeMillis() / 1000) { // a week old
									new File(dir, files[i]).delete();
								}
							}
						}
					}

				} catch (Exception e) {
					// Any exception while listing or deleting is logged and swallowed, so one
					// failure ends the whole pass without an error reaching the caller.
					Logger.error(TAG, "error on delete shared files ", e);
				}
				return null;
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Writes the bitmap as a PNG at quality 100 and returns the file, or returns null after
	 * logging any exception. mkdir creates only the last folder level. The name carries the
	 * current time in whole seconds, which is the form deleteOldFiles parses, so two images saved
	 * in the same second get the same name.
	 */
	private static File saveShareImage(final Bitmap bitmap) {
		File dir = new File(getShareDir());
		if (!dir.exists()) {
			dir.mkdir();
		}
		File sfile = new File(getShareDir(), "curfer-share-" + (System.currentTimeMillis() / 1000) + ".png");
		
		FileOutputStream out = null;
		try {
		       out = new FileOutputStream(sfile);
		       bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		       out.flush();
		       out.close();
		} catch (FileNotFoundException e) {
			Logger.error(TAG, "error on create share image ", e);
			return null;
		} catch (Exception e) {
			Logger.error(TAG, "error on create share image ", e);
			return null;
		}
		return sfile;
	}

	/**
	 * A fixed folder under the external storage root, ending in a slash; both saving and pruning
	 * use it.
	 */
	private static String getShareDir() {
		return Environment.getExternalStorageDirectory().toString() + "/tomtom-curfer/";
	}
}
