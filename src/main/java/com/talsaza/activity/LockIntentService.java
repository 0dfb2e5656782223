/*
 * Polls the foreground app every 700 ms and opens a lock screen when that app is marked true in
 * the "chosen_apps" preferences and the saved lock flag is on. onStartCommand creates a Handler
 * and runs the check once. Each run re-posts itself in its finally block, so the loop survives
 * exceptions until stopChecking removes it. onHandleIntent does nothing, so the checks run through
 * the main-thread Handler and not on IntentService's worker thread.
 */
package com.talsaza.activity;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class LockIntentService extends IntentService {



	public LockIntentService()
	{
		super("Lock");
	}

	Context context;
	SaveState saveState;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	private Handler handler;
	private String lastPackage = null;
	private String currentPackage = null;


	/**
	 * Delay between checks, in milliseconds.
	 */
	private int intervalMs = 700;
	Runnable checkRunnable = new Runnable() {

		@Override
		public void run() {

			try {

				context = LockIntentService.this;

				// Preferences and SaveState are read again on every tick, so changes made
				// elsewhere take effect within one interval.
				prefs = context.getSharedPreferences("chosen_apps", Context.MODE_PRIVATE);
				editor = prefs.edit();

				saveState = new SaveState(context);

				currentPackage = getForegroundPackage(context);

				boolean lockEnabled = saveState.isLockEnabled();



				if (lockEnabled){

					// Keys in this preferences file are package names; a package with no entry
					// counts as not chosen.
					if (prefs.getBoolean(currentPackage, false)){

						// Recorded so the re-enable rule below can tell the locked app apart from
						// the next one.
						lastPackage = getForegroundPackage(context);
						launchLockScreen(getForegroundPackage(context));
					}

				}

				// When the flag is off, it is turned back on only after the foreground moves to a
				// package outside com.talsaza that differs from lastPackage. Staying in the
				// just-unlocked app does not re-enable it.
				if (!lockEnabled){

					if (!currentPackage.contains("com.talsaza"))
					{
						if (!currentPackage.equals(lastPackage))
						{
							saveState.setLockEnabled("true");
						}

					}

				}





			} catch (Exception e) {

			} finally {

				// keep polling the foreground app
				handler.postDelayed(checkRunnable, intervalMs);
			}
		}
	};

	public String getForegroundPackage(Context context)
	{
		String resultPackage = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

			// most recently used app within the last 10 seconds
			UsageStatsManager usManager = (UsageStatsManager)context.getSystemService(USAGE_STATS_SERVICE);
			long time = System.currentTimeMillis();
			// Example: at time T the window runs from T-10000 to T. The TreeMap sorts entries by
			// last use, so lastKey is the newest; of two entries with the same time, only the
			// later one in the list is kept.
			List<UsageStats> usStatsList = usManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);

			if (usStatsList != null){
				SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();

				for (UsageStats usageStats : usStatsList){
					runningTask.put(usageStats.getLastTimeUsed(), usageStats);
				}

				// If nothing was used in the window, the result stays null.
				if (!runningTask.isEmpty()){
					resultPackage = runningTask.get(runningTask.lastKey()).getPackageName();

				}

			}
		}
		else {

			ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
			// Before Lollipop, the package comes from the top activity of the single most recent
			// running task.
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

			ActivityManager.RunningTaskInfo mostForegroundTaskInfo = taskList.get(0);

			resultPackage = mostForegroundTaskInfo.topActivity.getPackageName();
		}

		return resultPackage;

	}



	@Override
	protected void onHandleIntent(Intent intent) {

	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);
		// Handler() binds to the calling thread's looper; onStartCommand runs on the main thread,
		// so every check runs there too.
		handler = new Handler();
		runCheck();

		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	void runCheck(){



		checkRunnable.run();

	}
	public void launchLockScreen(String app)
	{

		if (ManageLockType.getLockType().equals("tp"))
		{
			Intent intent = new Intent(this, EnterNormalPIN.class);
			// "tp" and "pin" both open EnterNormalPIN and differ only in the extra they pass; the
			// checks are separate ifs, so a type that matches none launches nothing.
			intent.putExtra("app", app);
			intent.putExtra("try", "true");
			// NEW_TASK is required when an activity is started from a service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}
		if (ManageLockType.getLockType().equals("pin"))
		{
			Intent intent = new Intent(this, EnterNormalPIN.class);
			intent.putExtra("app", app);
			intent.putExtra("pin", "true");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}
		if (ManageLockType.getLockType().equals("pattern"))
		{
			Intent intent = new Intent(this, EnterPatternLock.class);
			intent.putExtra("app", app);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}

	}



	void stopChecking(){
		handler.removeCallbacks(checkRunnable);
	}


	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}
	@Override
	public void onDestroy() {

		stopChecking();
		// After the pending check is removed, the service starts itself again, so destroying it
		// restarts polling.
		Intent intent = new Intent(this, LockIntentService.class);
		startService(intent);

		super.onDestroy();

	}


}
