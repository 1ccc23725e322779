/*
 * Drives a dashboard that shows battery, RAM, storage, CPU temperature and a count of non-system
 * apps as animated progress wheels, beside a row of device-setting toggles, a three-page chart
 * pager and a banner ad. onCreateView binds the views and calls startMonitoring, whose timers
 * activate the wheels after 1.5 seconds and, after 4 seconds, mark the app scan done and call
 * restartAnimations. That method reads fresh figures and starts a sweep task for each wheel on the
 * thread pool; the power-issue wheel gets one only while BatteryState.optimized is false. While
 * the fragment is resumed, a battery receiver copies intent extras into BatteryState and sets
 * every wheel whose animating flag is false straight to its new target. The animating flags start
 * true, so the receiver writes no wheel before that wheel's first sweep has finished.
 */
package melvovik.jocula.speedbooster;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import melvovik.jocula.speedbooster.activity.BatteryChargeHistory;
import melvovik.jocula.speedbooster.activity.BatteryInfoActivity;
import melvovik.jocula.speedbooster.activity.ChartCenterFragment;
import melvovik.jocula.speedbooster.activity.ChartLeftFragment;
import melvovik.jocula.speedbooster.activity.ChartRightFragment;
import melvovik.jocula.speedbooster.activity.CleanJunkActivity;
import melvovik.jocula.speedbooster.activity.CleanRAMActivity;
import melvovik.jocula.speedbooster.activity.CoolDownCPUActivity;
import melvovik.jocula.speedbooster.activity.FastChargeActivity;
import melvovik.jocula.speedbooster.format.SizeFormatter;
import melvovik.jocula.speedbooster.prefs.PreferenceStore;
import melvovik.jocula.speedbooster.util.AdPolicy;
import melvovik.jocula.speedbooster.util.BatteryState;
import melvovik.jocula.speedbooster.util.DateFormatter;
import melvovik.jocula.speedbooster.util.DeviceSettings;
import melvovik.jocula.speedbooster.util.ProgressWheel;
import melvovik.jocula.speedbooster.util.ThermalSensor;
import melvovik.jocula.speedbooster.util.WaveDrawable;

/**
 * Serves as the pager's page-change listener so that selecting a chart page swaps the date text;
 * the wheels, targets and flags below are instance fields shared by the nested tasks, the receiver
 * and the timers.
 */
public class QuickChargerFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Sweeps the battery wheel, whose full scale is 314 rather than 360, towards
     * batteryTargetAngle on a pool thread, and mirrors the swept value as a percent and a
     * time-left estimate on the UI thread.
     */
    public class BatteryAnimTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts at "0" and changes on every step, but showBatteryProgress builds its text from
         * batteryAnimValue, not from this field.
         */
        String message = "0";

        /**
         * Runs in doInBackground. The flag set first keeps the battery receiver from writing the
         * wheel or the percent text until onAnimationDone clears it. Any exception ends the sweep
         * quietly but still returns null, so onPostExecute runs and the flag is cleared.
         */
        protected Void animateBattery( Void... params )
        {
            try
            {
                batteryAnimating = true;
                // Below 90 percent the wheel overshoots and settles back; at 90 percent or more,
                // where the target is at least 282 of 314, it only climbs the last 30 steps up to
                // the target.
                if (BatteryState.level < 90) {
                    int max = 30;
                    // The overshoot is 30 steps, or less when the target lies within 30 of the 314
                    // end. With the receiver's formula a level of 89 gives a target of 279 and a
                    // gap of 35, so any level under 90 leaves a gap above 30.
                    int diff = 314 - batteryTargetAngle;
                    if (diff > 30) {
                        max = 30;
                    } else {
                        max = diff;
                    }

                    // The sweep starts at the target, not at zero: for a level of 50 the target is
                    // 157, so the wheel climbs from 157 to 187 in 5 ms steps and then falls back
                    // to 157 in 20 ms steps.
                    batteryAnimValue = batteryTargetAngle;
                    batteryProgress.setProgress(batteryAnimValue);
                    while( batteryAnimValue < batteryTargetAngle + max ) {
                        batteryProgress.increment();
                        batteryAnimValue++;
                        publishProgress();
                        // The percent is scaled against 314 and rounded, so a value of 187 reads
                        // 60 and 157 reads 50.
                        setMessage(String.format("%d", Math.round(batteryAnimValue / 314.0f * 100)));
                        try
                        {
                            Thread.sleep(5);
                        }
                        catch( InterruptedException e )
                        {
                            e.printStackTrace();
                        }
                    }
                    // At 20 ms per step the settle back onto the target takes four times as long
                    // per step as the climb.
                    while( batteryAnimValue > batteryTargetAngle ) {
                        batteryProgress.decrement();
                        batteryAnimValue--;
                        publishProgress();
                        setMessage(String.format("%d", Math.round(batteryAnimValue / 314.0f * 100)));
                        try
                        {
                            Thread.sleep(20);
                        }
                        catch( InterruptedException e )
                        {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Starts 30 steps below the target and only rises: a level of 95 gives 298, so
                    // the wheel runs from 268 to 298 with no overshoot.
                    batteryAnimValue = batteryTargetAngle - 30;
                    batteryProgress.setProgress(batteryAnimValue);
                    while( batteryAnimValue < batteryTargetAngle ) {
                        batteryProgress.increment();
                        batteryAnimValue++;
                        publishProgress();
                        setMessage(String.format("%d", Math.round(batteryAnimValue / 314.0f * 100)));
                        try
                        {
                            Thread.sleep(5);
                        }
                        catch( InterruptedException e )
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            catch( Exception e )
            {
            }
            return null;
        }

        public void setMessage( String message )
        {
            this.message = message;
        }

        /**
         * Runs on the UI thread after the sweep; clearing the flag hands the battery wheel back to
         * the receiver, and the text switches from the swept percent to the raw level.
         */
        protected void onAnimationDone( Void result )
        {
            super.onPostExecute( result );
            batteryAnimating = false;
            batteryPercentText.setText(BatteryState.level + "%");
        }

        /**
         * Called from onProgressUpdate for each publishProgress, so it reads whatever
         * batteryAnimValue the pool thread has reached by then rather than a value passed with the
         * update.
         */
        protected void showBatteryProgress( Void... progress )
        {
            int percentFilled = Math.round(batteryAnimValue * 100.0f / 314.0f);

            //Reflect changes in the charged percentage text view
            batteryPercentText.setText(String.format("%d", percentFilled ) + "%");

            // While charging and not full, the estimate counts the part still missing, 101 minus
            // the percent, so it shrinks as the battery fills; otherwise the remaining percent is
            // used.
            int usedBattery = percentFilled;
            if (BatteryState.plugged > 0 && !BatteryState.full) {
                usedBattery = 101 - percentFilled;
            }
            // On battery the multiplier is 12, so 50 percent gives 600 minutes, shown as 10:00; on
            // AC it is 1.5, so 50 percent gives 51 * 1.5 = 76 minutes after truncation, shown as
            // 01:16.
            showTimeLeft((int)(usedBattery * powerMultiplier));
        }

        /**
         * Delegates to animateBattery; each task class here splits its AsyncTask callbacks into
         * named methods in the same way.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return animateBattery(params);
        }
        // After the complete execution
        @Override
        protected void onPostExecute(Void result)
        {
            onAnimationDone( result );
        }

        //Gets executed before doinbackground()
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        //Gets executed on the UI thread after publishProgress()
        @Override
        protected void onProgressUpdate( Void... progress )
        {
            showBatteryProgress( progress );
        }
    }


    /**
     * Sweeps the RAM wheel on a 360 scale to ramTargetAngle, which restartAnimations computes
     * through updateRamInfo before starting the task, and writes the swept percent into
     * ramInfoText.
     */
    public class RamAnimTask extends AsyncTask<Void, Void, Void> {
        String message;

        /**
         * Climbs up to 30 steps past the target in 3 ms steps, then returns in 15 ms steps;
         * ramAnimating stays true for the whole sweep, so the receiver leaves the RAM wheel and
         * text alone.
         */
        protected Void animateRam( Void... params )
        {
            ramAnimating = true;
            int max = 30;
            // The overshoot is capped by the room left below 360: a target of 345 overshoots by 15
            // only, and a target of 360 not at all, so the climb stops at full scale.
            int diff = 360 - ramTargetAngle;
            if (diff > 30) {
                max = 30;
            } else {
                max = diff;
            }

            // Starts from the target itself, so the visible motion is the overshoot and return;
            // restartAnimations has reset the wheel to 0 just before, and this call jumps it to
            // the target.
            ramAnimValue = ramTargetAngle;
            ramProgress.setProgress(ramAnimValue);
            while( ramAnimValue < ramTargetAngle + max ) {
                ramProgress.increment();
                ramAnimValue++;
                publishProgress();
                // The percent truncates rather than rounds: an angle of 216 reads 60 percent and
                // 215 reads 59.
                setMessage(String.format("%d", (int)(ramAnimValue / 360.0f * 100)) + "%");
                try
                {
                    Thread.sleep(3);
                }
                catch( InterruptedException e )
                {
                    e.printStackTrace();
                }
            }
            // Descends at 15 ms per step, five times slower than the 3 ms climb, back onto the
            // target.
            while( ramAnimValue > ramTargetAngle ) {
                ramProgress.decrement();
                ramAnimValue--;
                publishProgress();
                setMessage(String.format("%d", (int)(ramAnimValue / 360.0f * 100)) + "%");
                try
                {
                    Thread.sleep(15);
                }
                catch( InterruptedException e )
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void setMessage( String message )
        {
            this.message = message;
        }

        /**
         * Runs on the UI thread; once ramAnimating is false, the receiver refreshes the RAM
         * figures and sets the wheel directly on each battery broadcast.
         */
        protected void onAnimationDone( Void result )
        {
            super.onPostExecute( result );
            ramAnimating = false;
        }

        /**
         * Shows the latest message written by the pool thread; the text keeps the last swept
         * percent until the receiver replaces it on a later broadcast.
         */
        protected void showRamText( Void... progress )
        {
            ramInfoText.setText(message);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return animateRam(params);
        }
        // After the complete execution
        @Override
        protected void onPostExecute(Void result)
        {
            onAnimationDone( result );
        }

        //Gets executed before doinbackground()
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        //Gets executed on the UI thread after publishProgress()
        @Override
        protected void onProgressUpdate( Void... progress )
        {
            showRamText( progress );
        }
    }


    /**
     * Same sweep as RamAnimTask, applied to the storage wheel and to storageTargetAngle, which
     * updateStorageInfo sets before the task starts.
     */
    public class StorageAnimTask extends AsyncTask<Void, Void, Void> {
        String message;

        protected Void animateStorage( Void... params )
        {
            storageAnimating = true;
            int max = 30;
            // Caps the overshoot at the gap to 360, as the RAM sweep does: storage 95 percent full
            // gives a target of 342 and an overshoot of 18.
            int diff = 360 - storageTargetAngle;
            if (diff > 30) {
                max = 30;
            } else {
                max = diff;
            }

            storageAnimValue = storageTargetAngle;
            storageProgress.setProgress(storageAnimValue);
            while( storageAnimValue < storageTargetAngle + max ) {
                storageProgress.increment();
                storageAnimValue++;
                publishProgress();
                // Truncated percent of 360, so an angle of 270 shows 75%.
                setMessage(String.format("%d", (int)(storageAnimValue / 360.0f * 100)) + "%");
                try
                {
                    Thread.sleep(3);
                }
                catch( InterruptedException e )
                {
                    e.printStackTrace();
                }
            }
            // Returns onto the target at 15 ms per step after the 3 ms climb.
            while( storageAnimValue > storageTargetAngle ) {
                storageProgress.decrement();
                storageAnimValue--;
                publishProgress();
                setMessage(String.format("%d", (int)(storageAnimValue / 360.0f * 100)) + "%");
                try
                {
                    Thread.sleep(15);
                }
                catch( InterruptedException e )
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void setMessage( String message )
        {
            this.message = message;
        }

        protected void onAnimationDone( Void result )
        {
            super.onPostExecute( result );
            // Lets the receiver resume driving the storage wheel and text from updateStorageInfo.
            storageAnimating = false;
        }

        protected void showStorageText( Void... progress )
        {
            // Writes the latest truncated percent built by animateStorage.
            storageInfoText.setText(message);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return animateStorage(params);
        }
        // After the complete execution
        @Override
        protected void onPostExecute(Void result)
        {
            onAnimationDone( result );
        }

        //Gets executed before doinbackground()
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        //Gets executed on the UI thread after publishProgress()
        @Override
        protected void onProgressUpdate( Void... progress )
        {
            showStorageText( progress );
        }
    }


    /**
     * Sweeps the CPU wheel to cpuTargetAngle, which startMonitoring and the receiver compute
     * through updateCpuInfo, and shows the swept angle converted back to degrees in the unit
     * chosen by useCelsius.
     */
    public class CpuAnimTask extends AsyncTask<Void, Void, Void> {
        String message;

        protected Void animateCpu( Void... params )
        {
            cpuAnimating = true;
            int max = 30;
            // Caps the overshoot at the gap to 360: 40 degrees Celsius gives a target of 144 and a
            // full 30-step overshoot to 174.
            int diff = 360 - cpuTargetAngle;
            if (diff > 30) {
                max = 30;
            } else {
                max = diff;
            }

            cpuAnimValue = cpuTargetAngle;
            cpuProgress.setProgress(cpuAnimValue);
            while( cpuAnimValue < cpuTargetAngle + max ) {
                cpuProgress.increment();
                cpuAnimValue++;
                publishProgress();
                // Celsius maps the 360 scale onto 0 to 100 degrees, so an angle of 144 reads 40
                // degrees C.
                if (useCelsius) {
                    setMessage(String.format("%d", (int)(cpuAnimValue * 100.0 / 360.0)) + "\u00B0" + "C");
                } else {
                    // Fahrenheit maps 360 onto 0 to 212 degrees, the inverse of updateCpuInfo's
                    // formula: 40 degrees C gives a target of 176, which reads back as 103 degrees
                    // F after truncation.
                    setMessage(String.format("%d", (int)(cpuAnimValue * 212.0 / 360.0)) + "\u00B0" + "F");
                }
                try
                {
                    Thread.sleep(3);
                }
                catch( InterruptedException e )
                {
                    e.printStackTrace();
                }
            }
            // Settles back to the target angle at 15 ms per step.
            while( cpuAnimValue > cpuTargetAngle ) {
                cpuProgress.decrement();
                cpuAnimValue--;
                publishProgress();
                if (useCelsius) {
                    setMessage(String.format("%d", (int)(cpuAnimValue * 100.0 / 360.0)) + "\u00B0" + "C");
                } else {
                    setMessage(String.format("%d", (int)(cpuAnimValue * 212.0 / 360.0)) + "\u00B0" + "F");
                }
                try
                {
                    Thread.sleep(15);
                }
                catch( InterruptedException e )
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void setMessage( String message )
        {
            this.message = message;
        }

        protected void onAnimationDone( Void result )
        {
            super.onPostExecute( result );
            // From here on, the receiver re-reads the sensor and sets the CPU wheel and text on
            // each broadcast.
            cpuAnimating = false;
        }

        protected void showCpuText( Void... progress )
        {
            cpuInfoText.setText(message);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return animateCpu(params);
        }
        // After the complete execution
        @Override
        protected void onPostExecute(Void result)
        {
            onAnimationDone( result );
        }

        //Gets executed before doinbackground()
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        //Gets executed on the UI thread after publishProgress()
        @Override
        protected void onProgressUpdate( Void... progress )
        {
            showCpuText( progress );
        }
    }


    /**
     * Counts, on a pool thread, the running packages that lack the system flag, and stores the
     * result in powerIssueCount for onScanDone and issueTimer to show.
     */
    public class PowerIssueScanTask extends AsyncTask<Void, Void, Void> {
        //Scan the running processes to find out the count of apps with potential power issue
        protected Void scanRunningApps( Void... params )
        {
            // Resolved once and reused for each lookup below; the count restarts at zero on every
            // scan.
            packageManager = getActivity().getPackageManager();
            powerIssueCount = 0;
            try {
                // Above API 21 the scan groups running services by package; up to and including
                // API 21 it walks the running app processes instead.
                if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP){
                    // Maps each package name to the services it runs, so a package with several
                    // services counts at most once.
                    Hashtable<String, List<ActivityManager.RunningServiceInfo>> services = new Hashtable<>();
                    ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningServiceInfo> processes = activityManager.getRunningServices(Integer.MAX_VALUE);
                    for(ActivityManager.RunningServiceInfo infos : processes){
                        String packageName = infos.service.getPackageName();
                        // The first service of a package creates its list and later ones are
                        // appended, so the map ends with one entry per distinct package.
                        if(services.get(packageName) == null){
                            List<ActivityManager.RunningServiceInfo> service = new ArrayList<>();
                            service.add(infos);
                            services.put(packageName, service);
                        }else{
                            services.get(packageName).add(infos);
                        }
                    }
                    Iterator<String> servicesPackages = services.keySet().iterator();
                    while(servicesPackages.hasNext()){
                        List<ActivityManager.RunningServiceInfo> service = services.get(servicesPackages.next());
                        try {
                            // Only the first service of each package is used; its process name is
                            // cut at the first colon, so a process named pkg:remote is looked up
                            // as pkg.
                            String processName = service.get(0).process.split(":")[0];
                            // Throws for a name that is not an installed package; the empty catch
                            // below skips that package without counting it.
                            ApplicationInfo process = packageManager.getApplicationInfo(processName, PackageManager.GET_META_DATA);
                            // Counts only apps without FLAG_SYSTEM; system packages add nothing to
                            // the count.
                            if((process.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                                powerIssueCount ++;
                        } catch (Exception e) {

                        }
                    }
                    services.clear();
                }else{
                    // Up to API 21 each running app process is looked up by its full process name.
                    for (ActivityManager.RunningAppProcessInfo processInfo : ((ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
                        // Skips any process whose name contains this app's package name, its own
                        // sub-processes included.
                        if (!processInfo.processName.contains(getActivity().getPackageName())) {
                            try {
                                // A name with a suffix such as pkg:remote is not a package name,
                                // so the lookup throws and that process is skipped.
                                ApplicationInfo process = packageManager.getApplicationInfo(processInfo.processName, PackageManager.GET_META_DATA);
                                if((process.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                                    powerIssueCount ++;
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }catch (Exception e){

            }
            return null;
        }

        /**
         * Runs on the UI thread. If issueTimer has already fired, the count is shown here, zero
         * included; if it has not, issueTimer shows the count when it fires, but only when it is
         * above zero.
         */
        protected void onScanDone( Void result )
        {
            super.onPostExecute( result );
            if (scanDone) {
                powerIssueContainer.setVisibility(View.VISIBLE);
                powerIssueCountText.setText(String.format("%d", powerIssueCount) + " " + mainActivity.getString(R.string.power_issue));
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return scanRunningApps(params);
        }
        // After the complete execution
        @Override
        protected void onPostExecute(Void result)
        {
            onScanDone( result );
        }

        //Gets executed before doinbackground()
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }


    /**
     * Sweeps the power-issue wheel to powerIssueAngle, which restartAnimations derives from
     * powerIssueCount, and shows the swept share of 360 as a percent.
     */
    public class PowerIssueAnimTask extends AsyncTask<Void, Void, Void> {
        String message;

        protected Void animatePowerIssue( Void... params )
        {
            powerIssueAnimating = true;
            int max = 30;
            // Same 30-step cap as the other wheels; with no issues the angle is 360, the gap is 0,
            // and the wheel jumps straight to full.
            int diff = 360 - powerIssueAngle;
            if (diff > 30) {
                max = 30;
            } else {
                max = diff;
            }

            powerIssueAnimValue = powerIssueAngle;
            powerIssueProgress.setProgress(powerIssueAnimValue);
            while( powerIssueAnimValue < powerIssueAngle + max ) {
                powerIssueAnimValue++;
                publishProgress();
                setMessage(String.format("%d", (int)(powerIssueAnimValue / 360.0f * 100)) + "%");
                // This sweep moves the wheel after updating the value and message, while the other
                // sweeps move it first; in both orders wheel and value advance by one per step.
                powerIssueProgress.increment();
                try
                {
                    Thread.sleep(3);
                }
                catch( InterruptedException e )
                {
                    e.printStackTrace();
                }
            }
            while( powerIssueAnimValue > powerIssueAngle ) {
                powerIssueProgress.decrement();
                powerIssueAnimValue--;
                publishProgress();
                setMessage( String.format("%d", (int)(powerIssueAnimValue / 360.0f * 100)) + "%");
                try
                {
                    Thread.sleep(15);
                }
                catch( InterruptedException e )
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void setMessage( String message )
        {
            this.message = message;
        }

        /**
         * Clears this sweep's flag, then may reveal the ad container.
         */
        protected void onAnimationDone( Void result )
        {
            powerIssueAnimating = false;
            // The container is revealed only once the battery sweep is also done and an ad has
            // loaded; if the ad loads later, the ad listeners reveal it themselves.
            if (!batteryAnimating && !powerIssueAnimating && adShown && adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }

        protected void showPowerIssueText( Void... progress )
        {
            powerIssueInfoText.setText(message);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return animatePowerIssue(params);
        }
        // After the complete execution
        @Override
        protected void onPostExecute(Void result)
        {
            onAnimationDone( result );
        }

        //Gets executed before doinbackground()
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        //Gets executed on the UI thread after publishProgress()
        @Override
        protected void onProgressUpdate( Void... progress )
        {
            showPowerIssueText( progress );
        }
    }


    //these are for pager
    class ChartPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * The pages are child fragments of this fragment, so setupPager passes
         * getChildFragmentManager().
         */
        public ChartPagerAdapter( FragmentManager fm )
        {
            super( fm );
        }

        @Override
        public int getCount()
        {//number of pages to be displayed
            // Fixed at three pages, matching the three cases of getItem and of onPageSelected.
            return 3;
        }

        @Override
        public Fragment getItem( int position )
        {
            // A position outside 0 to 2 returns null; getCount keeps the pager from asking for
            // one.
            Fragment fragment = null;
            switch ( position )
            {
                case 0:
                    fragment = ChartLeftFragment.newInstance();
                    break;
                case 1:
                    fragment = ChartCenterFragment.newInstance();
                    break;
                case 2:
                    fragment = ChartRightFragment.newInstance();
                    break;
            }
            return fragment;
        }
    }

    /**
     * Each toggle reads the current device state through DeviceSettings, writes the opposite or
     * next state, and tints its icon with colorOn or colorOff from applyThemeColors.
     */
    View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick( View v )
        {
            switch( v.getId() )
            {
                case R.id.button_wifi:
                    // The icon color follows the value written, not a re-read of the device;
                    // syncToggleStates re-reads the real states in onResume.
                    if (deviceSettings.isWifiEnabled()) {
                        deviceSettings.setWifiEnabled(false);
                        wifiIcon.setColorFilter(colorOff);
                    } else {
                        deviceSettings.setWifiEnabled(true);
                        wifiIcon.setColorFilter(colorOn);
                    }
                    break;

                case R.id.button_sound:
                    // Cycles silent to vibrate to normal and back to silent; any other mode leaves
                    // both the device and the icon unchanged.
                    switch(deviceSettings.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:
                            soundIcon.setImageResource(R.drawable.ic_vibration);
                            deviceSettings.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                            soundIcon.setColorFilter(colorOn);
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            soundIcon.setImageResource(R.drawable.ic_volume_on);
                            soundIcon.setColorFilter(colorOn);
                            deviceSettings.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            soundIcon.setImageResource(R.drawable.ic_silent);
                            soundIcon.setColorFilter(colorOff);
                            deviceSettings.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            break;
                    }
                    break;

                case R.id.button_lock_screen:
                    // Steps the screen timeout, in milliseconds, through 15 s, 30 s, 1 min, 2 min,
                    // 5 min, 10 min and 30 min, then wraps back to 15 s; each icon shows the value
                    // being written.
                    int timeout = DeviceSettings.getScreenTimeout(getContext());
                    // Tinted on first; only the default branch turns it off again.
                    lockScreenIcon.setColorFilter(colorOn);
                    switch (timeout) {
                        case 15000:
                            lockScreenIcon.setImageResource(R.drawable.timeout_30s);
                            DeviceSettings.setScreenTimeout(getContext(), 30000);
                            break;
                        case 30000:
                            lockScreenIcon.setImageResource(R.drawable.timeout_1m);
                            DeviceSettings.setScreenTimeout(getContext(), 60000);
                            break;
                        case 60000:
                            lockScreenIcon.setImageResource(R.drawable.timeout_2m);
                            DeviceSettings.setScreenTimeout(getContext(), 120000);
                            break;
                        case 120000:
                            lockScreenIcon.setImageResource(R.drawable.timeout_5m);
                            DeviceSettings.setScreenTimeout(getContext(), 300000);
                            break;
                        case 300000:
                            lockScreenIcon.setImageResource(R.drawable.timeout_10m);
                            DeviceSettings.setScreenTimeout(getContext(), 600000);
                            break;
                        case 600000:
                            // Writes 30 minutes and reads it back; if the stored value differs,
                            // the cycle falls back to 15 seconds instead of showing 30 minutes.
                            DeviceSettings.setScreenTimeout(getContext(), 1800000);
                            if ((DeviceSettings.getScreenTimeout(getContext())) == 1800000) {
                                lockScreenIcon.setImageResource(R.drawable.timeout_30m);
                            } else {
                                DeviceSettings.setScreenTimeout(getContext(), 15000);
                                lockScreenIcon.setImageResource(R.drawable.timeout_15s);
                            }
                            break;
                        case 1800000:
                            lockScreenIcon.setImageResource(R.drawable.timeout_15s);
                            DeviceSettings.setScreenTimeout(getContext(), 15000);
                            break;

                        // A timeout outside the seven known values, such as 45000, is replaced
                        // with 15 seconds, and the icon is drawn in the off color.
                        default:
                            lockScreenIcon.setImageResource(R.drawable.timeout_15s);
                            DeviceSettings.setScreenTimeout(getContext(), 15000);
                            lockScreenIcon.setColorFilter(colorOff);
                            break;

                    }
                    break;

                case R.id.button_bluetooth:
                    if (deviceSettings.isBluetoothEnabled()) {
                        deviceSettings.setBluetoothEnabled(false);
                        bluetoothIcon.setColorFilter(colorOff);
                    } else {
                        deviceSettings.setBluetoothEnabled(true);
                        bluetoothIcon.setColorFilter(colorOn);
                    }
                    break;

                case R.id.button_sync:
                    if (deviceSettings.isSyncEnabled()) {
                        deviceSettings.setSyncEnabled(false);
                        syncIcon.setColorFilter(colorOff);
                    } else {
                        deviceSettings.setSyncEnabled(true);
                        syncIcon.setColorFilter(colorOn);
                    }
                    break;

                case R.id.button_brightness:
                    // Brightness toggles between automatic and manual; only the image changes, and
                    // the icon stays in the on color either way.
                    if (deviceSettings.getBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        deviceSettings.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        brightnessIcon.setImageResource(R.drawable.ic_brightness);
                    } else {
                        deviceSettings.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                        brightnessIcon.setImageResource(R.drawable.ic_brightness_auto);
                    }
                    brightnessIcon.setColorFilter(colorOn);
                    break;

                case R.id.button_data:
                    // Mobile data is not switched here; the button opens the system data roaming
                    // settings in a new task.
                    Intent dataIntent = new Intent();
                    dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dataIntent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
                    startActivity(dataIntent);
                    break;
                case R.id.button_rotate:
                    // Auto-rotate is treated as a 0 or 1 flag; any value other than 1 counts as
                    // off and is switched on.
                    if (deviceSettings.getAutoRotate() == 1) {
                        deviceSettings.setAutoRotate(0);
                        rotateIcon.setColorFilter(colorOff);
                    } else {
                        deviceSettings.setAutoRotate(1);
                        rotateIcon.setColorFilter(colorOn);
                    }
                    break;

                case R.id.button_gps:
                    // GPS and airplane mode do not tint their icons here; syncToggleStates sets
                    // those tints from the device state on the next onResume.
                    deviceSettings.toggleGps();
                    break;

                case R.id.button_air:
                    deviceSettings.toggleAirplaneMode();
                    break;
            }
        }
    };

    /**
     * Routes taps on the dashboard tiles to the detail activities, the menu, the purchase flow or
     * a charging tip dialog; most launched activities get a KILL extra of false.
     */
    View.OnClickListener navClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            switch( v.getId() )
            {
                case R.id.layout_battery_usage_info:
                    // Started with startActivity, so no result comes back from the charge history
                    // screen.
                    Intent batteryHistoryIntent = new Intent(getActivity(), BatteryChargeHistory.class);
                    batteryHistoryIntent.putExtra("KILL", false);
                    getActivity().startActivity(batteryHistoryIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                    break;

                case R.id.btn_menu:
                    // mainActivity is the static reference stored by newInstance.
                    mainActivity.openMenu();
                    break;

                case R.id.icon_get_pro:
                    // The purchase starts only when the shared purchase helper exists; otherwise
                    // the tap does nothing.
                    if (ActivityQC.purchaseHelper != null) {
                        ActivityQC.purchaseHelper.startPurchase();
                    }
                    break;

                case R.id.fl_progress_battery_info:
                case R.id.layout_battety_more_info:
                    // Request code 12 has no branch in onActivityResult, so returning from battery
                    // info triggers no refresh.
                    Intent batteryInfoIntent = new Intent(getActivity(), BatteryInfoActivity.class);
                    getActivity().startActivityForResult(batteryInfoIntent, 12);
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                    break;

                case R.id.fl_ram_info:
                    Intent ramIntent = new Intent( getActivity(), CleanRAMActivity.class );
                    ramIntent.putExtra("KILL", false);
                    // Request code 1 is shared with the junk and CPU screens; a RESULT_OK for it
                    // restarts all the sweeps.
                    getActivity().startActivityForResult(ramIntent, 1);
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                    break;

                case R.id.fl_button_optimize:
                case R.id.fl_power_issue:
                    // Records the current time in milliseconds, as a string, under this preference
                    // key before the optimizer opens.
                    settingsStore.setValue( "NEW_VALUE_6", "" +
                            System.currentTimeMillis() );
                    Intent fastChargeIntent = new Intent( getActivity(), FastChargeActivity.class );
                    fastChargeIntent.putExtra("KILL", false);
                    fastChargeIntent.putExtra("OPTIMIZE", true);
                    // Request code 0 is the one onActivityResult treats as the optimizer; a
                    // RESULT_OK for it clears the power-issue count.
                    getActivity().startActivityForResult(fastChargeIntent, 0);
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                    break;

                case R.id.fl_storage_info:
                    Intent storageIntent = new Intent( getActivity(), CleanJunkActivity.class );
                    storageIntent.putExtra("KILL", false);
                    getActivity().startActivityForResult(storageIntent, 1);
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                    break;

                case R.id.fl_cpu_info:
                    Intent cpuIntent = new Intent( getActivity(), CoolDownCPUActivity.class );
                    cpuIntent.putExtra("KILL", false);
                    getActivity().startActivityForResult(cpuIntent, 1);
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                    break;

                case R.id.ll_btn_charging_tip:
                    // Each tap creates a new dialog; the argument is 1 for the tip button and 2, 3
                    // and 4 for the quick, full and trickle tiles.
                    chargingTipDialog = new ChargingTipDialog(getActivity());
                    chargingTipDialog.showTip(1);
                    break;

                case R.id.quick_chaging:
                    chargingTipDialog = new ChargingTipDialog(getActivity());
                    chargingTipDialog.showTip(2);
                    break;

                case R.id.full_charging:
                    chargingTipDialog = new ChargingTipDialog(getActivity());
                    chargingTipDialog.showTip(3);
                    break;

                case R.id.trickle_charging:
                    chargingTipDialog = new ChargingTipDialog(getActivity());
                    chargingTipDialog.showTip(4);
                    break;
            }
        }
    };


    /**
     * Started by startMonitoring together with issueTimer, so the wheels are active 2.5 seconds
     * before their first sweeps begin.
     */
    private final CountDownTimer animStartTimer = new CountDownTimer( 1500, 100 )
    {
        public void onTick( long millisUntilFinished )
        {}

        public void onFinish()
        {//power on the progress wheels after displayed for 1.5 secs
            batteryProgress.activate();
            ramProgress.activate();
            storageProgress.activate();
            cpuProgress.activate();
            powerIssueProgress.activate();
        }
    };

    /**
     * Delays restartAnimations by 0.6 seconds after a result from a launched activity; onDestroy
     * cancels it.
     */
    private final CountDownTimer refreshTimer = new CountDownTimer( 600, 50 )
    {
        public void onTick( long millisUntilFinished )
        {}

        public void onFinish()
        {//restart the animations after boosting/junk cleaning/battery optimization

            restartAnimations();
        }
    };

    /**
     * Gives the power-issue scan a 4-second window; the first sweeps start only when this fires.
     */
    private final CountDownTimer issueTimer = new CountDownTimer( 4000, 100 )
    {
        public void onTick( long millisUntilFinished )
        {}

        public void onFinish()
        {//mark the scan as done, restart the animations and show the power issue count
            scanDone = true;
            restartAnimations();
            // A scan that found nothing leaves the container hidden here; a scan still running now
            // will show its count in onScanDone, because scanDone is already true.
            if (powerIssueCount > 0) {
                powerIssueContainer.setVisibility(View.VISIBLE);
                powerIssueCountText.setText(String.format("%d", powerIssueCount) + " " +
                        mainActivity.getString(R.string.power_issue));
            }
        }
    };

    ViewPager chartPager;
    CircleIndicator pageIndicator;
    private ProgressWheel batteryProgress;
    private ProgressWheel ramProgress;
    private ProgressWheel storageProgress;
    private ProgressWheel cpuProgress;
    private ProgressWheel powerIssueProgress;
    private ImageView chargerTypeIcon;
    private FrameLayout menuButton;
    private FrameLayout ramInfoLayout;
    private RelativeLayout batteryInfoLayout;
    private FrameLayout optimizeLayout;
    private RelativeLayout storageInfoLayout;
    private RelativeLayout powerIssueLayout;
    private LinearLayout batteryMoreLayout;
    private RelativeLayout batteryUsageLayout;
    private RelativeLayout cpuInfoLayout;
    TextView dateText;
    private FrameLayout getProButton;
    private TextView batteryPercentText;
    private TextView timeHourText;
    private TextView timeMinuteText;
    private TextView ramCurrentText;
    private TextView ramTotalText;
    private TextView ramInfoText;
    private TextView storageTotalText;
    private TextView storageCurrentText;
    private TextView storageInfoText;
    private TextView cpuInfoText;
    private RelativeLayout powerIssueContainer;
    private TextView powerIssueCountText;
    private TextView powerIssueInfoText;
    private TextView batteryTempText;
    private TextView batteryVoltageText;
    private TextView batteryCapacityText;

    private FrameLayout wifiButton;
    private FrameLayout dataButton;
    private FrameLayout syncButton;
    private FrameLayout bluetoothButton;
    private FrameLayout gpsButton;
    private FrameLayout airButton;
    private FrameLayout rotateButton;
    private FrameLayout brightnessButton;
    private FrameLayout soundButton;
    private FrameLayout lockScreenButton;
    private ImageView wifiIcon;
    private ImageView dataIcon;
    private ImageView syncIcon;
    private ImageView bluetoothIcon;
    private ImageView airIcon;
    private ImageView rotateIcon;
    private ImageView gpsIcon;
    private ImageView brightnessIcon;
    private ImageView soundIcon;
    private ImageView lockScreenIcon;
    private FrameLayout quickChargeLayout;
    private FrameLayout fullChargeLayout;
    private FrameLayout trickleChargeLayout;
    private ImageView quickChargeIcon;
    private ImageView fullChargeIcon;
    private ImageView trickleChargeIcon;
    private View chargeDivider1;
    private View chargeDivider2;
    private View chargeDivider3;
    private View chargeDivider4;
    private LinearLayout chargingTipLayout;
    /**
     * True while plugged in; updateLabels picks the charging or time-left label from it.
     */
    private boolean charging = false;

    private View rootView;

    private AdView adView;
    private FrameLayout adContainer;
    private com.facebook.ads.AdView fbAdView;
    private RelativeLayout fbAdContainer;
    /**
     * Start true so the receiver leaves each wheel and its text alone until that wheel's first
     * sweep has finished; each task clears its own flag in onPostExecute.
     */
    private boolean batteryAnimating = true;
    private boolean ramAnimating = true;
    private boolean storageAnimating = true;
    private boolean cpuAnimating = true;
    private ChargingTipDialog chargingTipDialog;

    /**
     * Target wheel positions: the battery wheel uses 0 to 314, the others 0 to 360.
     */
    private int batteryTargetAngle;
    /**
     * Current swept positions, written by the pool threads and read on the UI thread when progress
     * is shown.
     */
    private int batteryAnimValue;
    private int ramTargetAngle;
    private int ramAnimValue;
    private int storageTargetAngle;
    private int storageAnimValue;
    private int cpuTargetAngle;
    private int cpuAnimValue;
    /**
     * Derived from powerIssueCount: 360 with no issues, 0 at 50 or more.
     */
    private int powerIssueAngle;
    private int powerIssueAnimValue;

    /**
     * Written by PowerIssueScanTask on a pool thread; reset to zero by startMonitoring, by an
     * optimizer result and by onResume after optimization.
     */
    private int powerIssueCount;
    private PagerAdapter chartAdapter;
    private PackageManager packageManager;
    /**
     * Static, so it is shared by every instance and replaced by each newInstance call; the menu,
     * the toggles and the string lookups for the issue count go through it.
     */
    private static ActivityQC mainActivity;
    private DeviceSettings deviceSettings;
    private PreferenceStore settingsStore;
    /**
     * Icon tints for on and off states, set by applyThemeColors; the toggles and syncToggleStates
     * depend on it having run first.
     */
    private int colorOn;
    private int colorOff;
    private WaveDrawable waveDrawable;

    /**
     * RAM figures in megabytes; a totalRam of -1 means /proc/meminfo could not be read.
     */
    private long availableRam;
    private long totalRam;

    /**
     * Storage figures in bytes, covering the internal data partition plus any non-emulated
     * external volume.
     */
    private long availableStorage;
    private long totalStorage;
    /**
     * Set once an AdMob or Facebook banner has loaded while ads are allowed; PowerIssueAnimTask
     * reads it to decide whether to reveal the ad container.
     */
    private boolean adShown;
    /**
     * Starts false, unlike the other animating flags, and is true only while a power-issue sweep
     * runs.
     */
    private boolean powerIssueAnimating;

    /**
     * Set when issueTimer fires; it decides whether onScanDone shows the count and whether
     * onResume may mark the power issues as cleared.
     */
    private boolean scanDone;
    private Animation blinkAnimation;
    private Animation railAnimation;
    /**
     * Latest CPU temperature in degrees Celsius, taken from the thermal sensor or from the battery
     * fallback.
     */
    private float cpuTemp;
    /**
     * Chosen from the TEMP_UNIT preference, where 1 means Celsius, in onCreateView and again on
     * each onResume.
     */
    private boolean useCelsius;
    /**
     * Minutes of estimated time per percent: 12 on battery, 1.5 on AC, 3 on USB and 0 when full
     * while plugged.
     */
    private float powerMultiplier;

    //constructor
    public QuickChargerFragment()
    {
        // Defaults used before any battery broadcast arrives; the multiplier of 12 matches the
        // receiver's unplugged case.
        useCelsius = true;
        powerMultiplier = 12;
        availableRam = 0;
        totalRam = 0;
        availableStorage = 0;
        totalStorage = 0;
        powerIssueCount = 0;
        adShown = false;
        scanDone = false;
    }

    public static QuickChargerFragment newInstance( ActivityQC activity )
    {//creates the fragment and remembers the hosting activity
        Bundle args = new Bundle();
        QuickChargerFragment fragment = new QuickChargerFragment();
        fragment.setArguments( args );
        // Stored in a static field, so a later call replaces the activity seen by every instance;
        // the argument bundle stays empty.
        mainActivity = activity;
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {//onCreateView for Fragment
        // Everything below works on this root; bindViews and the helpers look views up through
        // rootView, so it must be assigned first.
        rootView =
                inflater.inflate( R.layout.fragment_quick_charger, container,
                        false );

        settingsStore = new PreferenceStore( getActivity() );

        // The ad views are looked up before bindViews; adView is used in onResume, onPause and
        // onDestroy even when ads are off.
        adView = (AdView)rootView.findViewById(R.id.adView);
        adContainer = (FrameLayout)rootView.findViewById(R.id.view_ad);

        fbAdContainer = (RelativeLayout)rootView.findViewById(R.id.adFBView);

        blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        railAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);

        // Must run before the lines below, which write to the bound text views and call methods
        // that use them.
        bindViews(rootView);

        getProButton = (FrameLayout)rootView.findViewById(R.id.icon_get_pro);
        getProButton.setOnClickListener(navClickListener);

        // The pro button and the AdMob request are set up only when AdPolicy allows ads; otherwise
        // the button keeps its layout visibility.
        if (AdPolicy.shouldShowAds(getActivity())) {
            getProButton.setVisibility(View.VISIBLE);
            loadAdMob();
        }

        // Integer.parseInt throws unless TEMP_UNIT holds a numeric string; the CPU text starts at
        // 0 in the chosen unit.
        if (Integer.parseInt(settingsStore.getValue("TEMP_UNIT")) == 1) {
            useCelsius = true;
            cpuInfoText.setText(String.format("%d", 0) + "\u00B0" + "C");
        } else {
            useCelsius = false;
            cpuInfoText.setText(String.format("%d", 0) + "\u00B0" + "F");
        }

        // Every wheel's text starts at zero; the sweeps replace these values once issueTimer
        // fires.
        storageInfoText.setText(String.format("%d", 0) + "%");
        ramInfoText.setText(String.format("%d", 0) + "%");
        batteryPercentText.setText(String.format("%d", 0) + "%");

        // Order matters: applyThemeColors sets colorOn and colorOff, and startMonitoring creates
        // deviceSettings, which syncToggleStates needs in onResume.
        applyThemeColors();
        updateLabels();
        startMonitoring();
        setupPager();

        //set date
        dateText.setText(DateFormatter.rightPageDate());

        return rootView;
    }

    /**
     * Used when unplugged: every stage gets the dim shape, every divider the dim color, and every
     * icon a faint black tint with the rail animation, so no stage is highlighted.
     */
    private void dimChargeIndicators()
    {
        //Dims the charge indicators
        quickChargeLayout.setBackgroundResource( R.drawable.icon_shape_progress_cyan );
        fullChargeLayout.setBackgroundResource( R.drawable.icon_shape_progress_cyan );
        trickleChargeLayout.setBackgroundResource( R.drawable.icon_shape_progress_cyan );

        quickChargeLayout.setAlpha( 1.0f );
        fullChargeLayout.setAlpha( 1.0f );
        trickleChargeLayout.setAlpha( 1.0f );

        chargeDivider1.setBackgroundColor(getActivity().getResources().getColor( R.color.color_progress_charge_dim ));
        chargeDivider2.setBackgroundColor(getActivity().getResources().getColor( R.color.color_progress_charge_dim ));
        chargeDivider3.setBackgroundColor(getActivity().getResources().getColor( R.color.color_progress_charge_dim ));
        chargeDivider4.setBackgroundColor(getActivity().getResources().getColor( R.color.color_progress_charge_dim ));

        chargeDivider1.setAlpha( 1.0f );
        chargeDivider2.setAlpha( 1.0f );
        chargeDivider3.setAlpha( 1.0f );
        chargeDivider4.setAlpha( 1.0f );

        quickChargeIcon.setColorFilter(getResources().getColor(R.color.color_black));
        fullChargeIcon.setColorFilter(getResources().getColor(R.color.color_black));
        trickleChargeIcon.setColorFilter(getResources().getColor(R.color.color_black));

        quickChargeIcon.setAlpha( 0.2f );
        fullChargeIcon.setAlpha( 0.2f );
        trickleChargeIcon.setAlpha( 0.2f );

        quickChargeIcon.startAnimation( railAnimation );
        fullChargeIcon.startAnimation( railAnimation );
        trickleChargeIcon.startAnimation( railAnimation );
    }

    /**
     * Reads available memory from ActivityManager and the total from /proc/meminfo, shows used and
     * total in MB or GB, and sets ramTargetAngle.
     */
    private void updateRamInfo()
    {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ( (ActivityManager)getActivity().getSystemService( Context.ACTIVITY_SERVICE ) ).getMemoryInfo( info );
        // availMem is in bytes; dividing by 1048576 gives whole megabytes.
        availableRam = info.availMem / 1048576L;
        totalRam = readTotalMemory();
        // Values below 1024 MB are shown in MB, larger ones are divided into GB: 3000 MB is passed
        // to SizeFormatter as about 2.93 GB.
        if (totalRam < 1024.0) {
            ramTotalText.setText(SizeFormatter.format(totalRam) + getString(R.string.mb));
        } else {
            ramTotalText.setText(SizeFormatter.format(totalRam / 1024.0) + getString(R.string.gb));
        }
        // Used RAM is the total minus the available amount.
        double ramCurrent = totalRam - availableRam;

        if (ramCurrent < 1024.0) {
            ramCurrentText.setText(SizeFormatter.format(ramCurrent) + getString(R.string.mb));
        } else {
            ramCurrentText.setText(SizeFormatter.format(ramCurrent / 1024.0) + getString(R.string.gb));
        }

        // Share of 360: 1800 MB used of 3000 gives 216, shown as 60 percent.
        ramTargetAngle = (int)(360 * (ramCurrent / totalRam));
    }

    /**
     * Fills the temperature, voltage and capacity texts from BatteryState; it runs on every
     * battery broadcast.
     */
    private void updateBatteryInfo()
    {
        if (useCelsius) {
            // The temperature is stored in tenths of a degree Celsius, so 315 shows as 31.5
            // degrees C.
            double tempInC = BatteryState.temperature;
            batteryTempText.setText(String.format("%.1f", ((float)tempInC) / 10.0f) + "\u00B0" + "C");
        } else {
            double tempInF = BatteryState.temperature;
            // Converts tenths of Celsius to Fahrenheit in one step: 315 gives 32 + 56.7 = 88.7
            // degrees F.
            tempInF = 32 + tempInF * 1.8 / 10;
            batteryTempText.setText(String.format("%.1f", (float)tempInF) + "\u00B0" + "F");
        }

        // Values above 100 are taken as millivolts, so 4200 shows as 4.2; smaller values are shown
        // as they are.
        if (BatteryState.voltage > 100) {
            batteryVoltageText.setText(String.format("%.1f", BatteryState.voltage / 1000.0f) + " " + getString(R.string.voltage_unit));
        } else {
            batteryVoltageText.setText(String.format("%.1f", (float)BatteryState.voltage) + " " + getString(R.string.voltage_unit));
        }

        // Scales BatteryState.capacity by the level and truncates: 3000 at 50 percent shows 1500.
        batteryCapacityText.setText(String.format("%d", (int)((float)BatteryState.capacity / 100.0f * BatteryState.level)) + " " + getString(R.string.battery_capacity_unit));
    }

    /**
     * Sums the data partition and any non-emulated external volume, shows used and total in MB or
     * GB, and sets storageTargetAngle.
     */
    @SuppressWarnings("deprecation")
    private void updateStorageInfo()
    {
        StatFs internalStat = new StatFs( Environment.getDataDirectory().getAbsolutePath() );
        // Blocks times block size gives bytes; the long cast makes the multiplication run in 64
        // bits.
        availableStorage = internalStat.getAvailableBlocks() * (long)internalStat.getBlockSize();
        totalStorage = internalStat.getBlockCount() * (long)internalStat.getBlockSize();
        // From API 11 a separate, non-emulated external volume is added to both totals; an
        // emulated one is backed by internal storage and is left out.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            if( !Environment.isExternalStorageEmulated() )
            {
                StatFs sdcardStat = new StatFs( Environment.getExternalStorageDirectory().getAbsolutePath() );
                totalStorage += (long)sdcardStat.getBlockCount() * sdcardStat.getBlockSize();
                availableStorage += (long)sdcardStat.getAvailableBlocks() * sdcardStat.getBlockSize();
            }
        }
        // Bytes divided by 1048576 give MB; 1024 MB or more is shown in GB.
        if (totalStorage / 1048576.0 < 1024.0) {
            storageTotalText.setText(SizeFormatter.format(totalStorage / 1048576.0) + getString(R.string.mb));
        } else {
            storageTotalText.setText(SizeFormatter.format((totalStorage / 1048576.0) / 1024.0) + getString(R.string.gb));
        }

        double storageCurrent = totalStorage - availableStorage;
        if (storageCurrent / 1048576.0 < 1024.0) {
            storageCurrentText.setText(SizeFormatter.format(storageCurrent / 1048576.0) + getString(R.string.mb));
        } else {
            storageCurrentText.setText(SizeFormatter.format((storageCurrent / 1048576.0) / 1024.0) + getString(R.string.gb));
        }

        // Used share of 360: 24 GB used of 32 gives 270, shown as 75 percent; the MB scaling
        // cancels out in the ratio.
        storageTargetAngle = (int)(360 * ((storageCurrent / 1048576.0) / (totalStorage / 1048576.0)));
    }

    /**
     * Builds the three-page chart pager and its dot indicator.
     */
    private void setupPager()
    {
        //setup indicator for viewpager
        chartAdapter = new ChartPagerAdapter( getChildFragmentManager() );
        chartPager.setAdapter( chartAdapter );
        // Opens on the last page, position 2, matching the rightPageDate text set in onCreateView.
        chartPager.setCurrentItem( 2 );
        // A limit of 2 keeps both other pages alive from any position, so none of the three chart
        // fragments is destroyed while swiping.
        chartPager.setOffscreenPageLimit( 2 );
        pageIndicator.setViewPager( chartPager );
        // This fragment listens for page changes so that onPageSelected can swap the date text.
        chartPager.addOnPageChangeListener( this );
    }

    /**
     * Called on creation and on every resume, so theme values changed in BatteryState show up when
     * the user returns to this screen.
     */
    public void applyThemeColors()
    {
        //Apply the theme colors to view elements
        colorOn = BatteryState.toggleOnColor;
        colorOff = getActivity().getResources().getColor(R.color.color_icon_setting_off);

        ( (ImageView)rootView.findViewById( R.id.img_menu ) ).setColorFilter(getActivity().getResources().getColor( R.color.color_gauge_progress ));
        ( (ImageView)rootView.findViewById( R.id.title_name_img ) ).setColorFilter( getActivity().getResources().getColor( R.color.color_white_2 ));

        rootView.findViewById( R.id.layout_action_bar ).setBackgroundColor( BatteryState.themeColor );
        rootView.findViewById( R.id.layout_main_info ).setBackgroundColor( BatteryState.themeColor );
        rootView.findViewById( R.id.fl_ram_info ).setBackgroundResource( BatteryState.themeBackground );

        ( (ImageView)rootView.findViewById( R.id.img_cpu ) ).setColorFilter( getResources().getColor( R.color.color_tv_battery_normal ) );
        ( (ImageView)rootView.findViewById( R.id.img_power_issue ) ).setColorFilter( getResources().getColor( R.color.color_tv_battery_normal ));
        ( (ImageView)rootView.findViewById( R.id.img_storage ) ).setColorFilter( getResources().getColor( R.color.color_tv_battery_normal ));
    }

    /**
     * Creates deviceSettings, reads the CPU temperature, starts the scan unless already optimized,
     * starts both startup timers and attaches the animated wave behind the power-issue icon.
     */
    public void startMonitoring()
    {
        //this function inits the battery monitoring
        deviceSettings = new DeviceSettings( getActivity() );

        //update cpu temperature
        updateCpuInfo();

        //scan for apps with potential issues for battery
        powerIssueCount = 0;
        // When BatteryState.optimized is set, no scan runs, the count stays 0, and
        // restartAnimations later shows the power-issue wheel full.
        if (!BatteryState.optimized) {
            PowerIssueScanTask scanTask = new PowerIssueScanTask();
            // Runs on the thread pool rather than the default serial executor, so it does not wait
            // behind other AsyncTasks.
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        //start the animstart timer, animations are not displayed at this moment
        animStartTimer.start();
        //set a timer to scan for issues
        issueTimer.start();
        batteryProgress.setPaddings( 0, 0, 0, 0 );

        // The wave is drawn in white with half the power-issue icon dimension from the dimens
        // resources.
        waveDrawable = new WaveDrawable(getActivity().getResources().getColor(R.color.color_white), getActivity().getResources().getDimensionPixelSize(R.dimen.ic_power_issue_width_hight) / 2, 0.2f);
        waveDrawable.setWaveInterpolator(new LinearInterpolator());
        waveDrawable.startAnimation();
        rootView.findViewById(R.id.img_power_issue).setBackground(waveDrawable);
    }

    /**
     * Runs from onResume after applyThemeColors has set the tints; it is the only place the GPS
     * and airplane icons change color.
     */
    public void syncToggleStates()
    {

        //Ensure the settings toggles match the device settings
        if( deviceSettings.isWifiEnabled() )
        {
            wifiIcon.setColorFilter(colorOn);
        }
        else
        {
            wifiIcon.setColorFilter(colorOff);
        }

        if( deviceSettings.isMobileDataEnabled() )
        {
            dataIcon.setColorFilter(colorOn);
        }
        else
        {
            dataIcon.setColorFilter(colorOff);
        }

        if( deviceSettings.isSyncEnabled() )
        {
            syncIcon.setColorFilter(colorOn);
        }
        else
        {
            syncIcon.setColorFilter(colorOff);
        }

        if( deviceSettings.isBluetoothEnabled() )
        {
            bluetoothIcon.setColorFilter(colorOn);
        }
        else
        {
            bluetoothIcon.setColorFilter(colorOff);
        }

        if( deviceSettings.getBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC )
        {
            brightnessIcon.setImageResource(R.drawable.ic_brightness_auto);
        }
        else
        {
            brightnessIcon.setImageResource(R.drawable.ic_brightness);
        }
        // The brightness icon always uses the on color; only its image shows automatic or manual.
        brightnessIcon.setColorFilter(colorOn);


        if( deviceSettings.getAutoRotate() == 1 )
        {
            rotateIcon.setColorFilter(colorOn);
        }
        else
        {
            rotateIcon.setColorFilter(colorOff);
        }

        if( deviceSettings.isAirplaneModeOn() )
        {
            airIcon.setColorFilter(colorOn);
        }
        else
        {
            airIcon.setColorFilter(colorOff);
        }

        if( deviceSettings.isGpsEnabled() )
        {
            gpsIcon.setColorFilter(colorOn);
        }
        else
        {
            gpsIcon.setColorFilter(colorOff);
        }

        // Shows the icon for the seven timeouts the toggle cycles through; any other value keeps
        // the current image and tints it off.
        int timeout = DeviceSettings.getScreenTimeout(getContext());
        lockScreenIcon.setColorFilter(colorOn);
        switch (timeout) {
            case 15000:
                lockScreenIcon.setImageResource(R.drawable.timeout_15s);
                break;
            case 30000:
                lockScreenIcon.setImageResource(R.drawable.timeout_30s);
                break;
            case 60000:
                lockScreenIcon.setImageResource(R.drawable.timeout_1m);
                break;
            case 120000:
                lockScreenIcon.setImageResource(R.drawable.timeout_2m);
                break;
            case 300000:
                lockScreenIcon.setImageResource(R.drawable.timeout_5m);
                break;
            case 600000:
                lockScreenIcon.setImageResource(R.drawable.timeout_10m);
                break;
            case 1800000:
                lockScreenIcon.setImageResource(R.drawable.timeout_30m);
                break;

            default:
                lockScreenIcon.setColorFilter(colorOff);
                break;

        }

        //ringer mode
        switch(deviceSettings.getRingerMode()) {
            // Silent sets its own image, while vibrate and normal only change the tint and keep
            // whatever image the layout or the last tap left.
            case AudioManager.RINGER_MODE_SILENT:
                soundIcon.setImageResource(R.drawable.ic_silent);
                soundIcon.setColorFilter(colorOff);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                soundIcon.setColorFilter(colorOn);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                soundIcon.setColorFilter(colorOn);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on creation, on resume and on every battery broadcast, so both fonts are loaded from
     * the assets again on each call.
     */
    public void updateLabels()
    {//String labels for the texts to be displayed on Views
        // The receiver updates charging just before it calls this method.
        if (charging) {
            ( (TextView)rootView.findViewById( R.id.tv_time_left_text ) ).setText( R.string.charging_left );
        } else {
            ( (TextView)rootView.findViewById( R.id.tv_time_left_text ) ).setText( R.string.time_left );
        }
        ( (TextView)rootView.findViewById( R.id.tv_time_h_unit ) ).setText( R.string.home_digital_time_hour );
        ( (TextView)rootView.findViewById( R.id.tv_time_m_unit ) ).setText( R.string.home_digital_time_minute );
        ( (TextView)rootView.findViewById( R.id.tv_battery ) ).setText( R.string.battery );
        ( (TextView)rootView.findViewById( R.id.tv_ram ) ).setText( R.string.ram );
        ( (TextView)rootView.findViewById( R.id.tv_battery_temp ) ).setText( R.string.temperature );
        ( (TextView)rootView.findViewById( R.id.tv_battery_von ) ).setText( R.string.voltage );
        ( (TextView)rootView.findViewById( R.id.tv_battery_cap ) ).setText( R.string.battery_info_capacity );
        ( (TextView)rootView.findViewById( R.id.battery_trend ) ).setText( R.string.scenery_card_battery_title );
        ( (TextView)rootView.findViewById( R.id.tv_quick_charging ) ).setText( R.string.fast_charging );
        ( (TextView)rootView.findViewById( R.id.tv_full_charging ) ).setText( R.string.full_charging );
        ( (TextView)rootView.findViewById( R.id.tv_trickle_charging ) ).setText( R.string.trickle_charging );

        ( (TextView)rootView.findViewById( R.id.tv_time_h_unit ) ).setText( R.string.home_digital_time_hour );
        ( (TextView)rootView.findViewById( R.id.tv_time_m_unit ) ).setText( R.string.home_digital_time_minute );
        // Refreshes the power-issue count text from the current powerIssueCount.
        powerIssueCountText.setText(String.format("%d", powerIssueCount ) + " " + mainActivity.getString(R.string.power_issue));

        Typeface mTf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        Typeface objTf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

        ( (TextView)rootView.findViewById( R.id.tv_battery_percent ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_time_left_text ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_time_h ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_time_h_unit ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_time_m ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_time_m_unit ) ).setTypeface(objTf);

        ( (TextView)rootView.findViewById( R.id.tv_battery ) ).setTypeface(mTf);
        ( (TextView)rootView.findViewById( R.id.tv_storage_info ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_cpu_info ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_power_issue_info ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_power_issue ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_ram_info ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_ram ) ).setTypeface(mTf);
        ( (TextView)rootView.findViewById( R.id.tv_storage_current ) ).setTypeface(objTf, Typeface.BOLD);
        ( (TextView)rootView.findViewById( R.id.tv_storage_total ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_ram_current ) ).setTypeface(objTf, Typeface.BOLD);
        ( (TextView)rootView.findViewById( R.id.tv_ram_total ) ).setTypeface(objTf);

        ( (TextView)rootView.findViewById( R.id.tv_battery_temp_value ) ).setTypeface(objTf, Typeface.BOLD);
        ( (TextView)rootView.findViewById( R.id.tv_battery_temp ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_battery_von_value ) ).setTypeface(objTf, Typeface.BOLD);
        ( (TextView)rootView.findViewById( R.id.tv_battery_von ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_battery_cap_value ) ).setTypeface(objTf, Typeface.BOLD);
        ( (TextView)rootView.findViewById( R.id.tv_battery_cap ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.battery_trend ) ).setTypeface(mTf);
        ( (TextView)rootView.findViewById( R.id.date ) ).setTypeface(objTf);

        ( (TextView)rootView.findViewById( R.id.tv_quick_charging ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_full_charging ) ).setTypeface(objTf);
        ( (TextView)rootView.findViewById( R.id.tv_trickle_charging ) ).setTypeface(objTf);
    }

    /**
     * The sweep tasks run in parallel on the thread pool, and each clears its own animating flag
     * when done.
     */
    public void restartAnimations()
    {
        //Restart the battery, ram, storage, cpu, power animation after boost
        batteryAnimValue = 0;
        // The battery target is not recomputed here; it keeps the value from the last battery
        // broadcast.
        batteryProgress.reset();
        BatteryAnimTask batteryTask = new BatteryAnimTask();
        batteryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        ramAnimValue = 0;
        // RAM and storage figures are read again before their tasks start, so each sweep heads for
        // the current usage.
        updateRamInfo();
        ramProgress.setProgress( 0 );
        RamAnimTask ramTask = new RamAnimTask();
        ramTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        storageAnimValue = 0;
        updateStorageInfo();
        storageProgress.setProgress( 0 );
        StorageAnimTask storageTask = new StorageAnimTask();
        storageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // cpuTargetAngle is not read again here; it holds the value from startMonitoring or from
        // the last broadcast.
        cpuAnimValue = 0;
        cpuProgress.setProgress( 0 );
        CpuAnimTask cpuTask = new CpuAnimTask();
        cpuTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // When optimized, the wheel goes straight to full at 100 percent and no sweep task runs.
        if (BatteryState.optimized) {
            powerIssueProgress.setProgress(360);
            powerIssueInfoText.setText(String.format("%d", 100) + "%");
        } else {
            powerIssueAnimValue = 0;
            // Each issue takes 7.2 of the 360 degrees: 10 issues give 360 - 72 = 288, shown as 80
            // percent, and 50 or more reach 0.
            powerIssueAngle = 360 - (int)(((float)powerIssueCount / 50.0f) * 360);
            // Clamps the angle to 0 to 360, so a count above 50 cannot drive it negative.
            if( powerIssueAngle < 0 )
            {
                powerIssueAngle = 0;
            }
            if( powerIssueAngle > 360 )
            {
                powerIssueAngle = 360;
            }
            powerIssueProgress.setProgress( 0 );
            PowerIssueAnimTask powerIssueAnimTask = new PowerIssueAnimTask();
            powerIssueAnimTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns -1 if /proc/meminfo cannot be opened or read.
     */
    public long readTotalMemory()
    {//get the total device memory in MB
        long totalMemory = -1;
        try
        {
            BufferedReader reader = new BufferedReader( new FileReader( "/proc/meminfo" ), 8192 );
            // Splits the first line on whitespace and takes the second field, a kilobyte count;
            // dividing by 1024 gives megabytes, so 3072000 gives 3000.
            int ram = Integer.valueOf( reader.readLine().split( "\\s+" )[ 1 ] ).intValue() / 1024;
            reader.close();
            totalMemory = ram;
        }
        catch( IOException e )
        {
        }
        return totalMemory;
    }

    /**
     * Refreshes cpuTemp and cpuTargetAngle in the current unit. It sets no text.
     */
    private void updateCpuInfo()
    {
        // Refreshes the sensor before reading; the reading is divided by ten to give degrees.
        ThermalSensor.refresh();
        cpuTemp = ThermalSensor.getTemperature() / 10.0f;
        // Readings under 10 degrees fall back to the battery temperature, which is also stored in
        // tenths.
        if (cpuTemp < 10) {
            cpuTemp = BatteryState.temperature / 10;
        }

        // Celsius maps 0 to 100 degrees onto the 360 wheel, so 50 degrees gives 180.
        if (useCelsius) {
            cpuTargetAngle = (int)(cpuTemp * 360.0f / 100.0f);
        } else {
            // Fahrenheit converts first and maps 0 to 212 degrees onto 360: 50 degrees C is 122 F,
            // an angle of 207.
            cpuTargetAngle = (int)((32.0f + 1.8f * cpuTemp) * 360.0f / 212.0f);
        }
    }

    /**
     * Only RESULT_OK for request code 0 or 1 triggers a refresh; other codes and results change
     * nothing.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {//activity Result handler
        super.onActivityResult( requestCode, resultCode, data );
        // Request code 0 comes from the optimizer opened by the optimize and power-issue tiles.
        if( requestCode == 0 )
        {
            if( resultCode == Activity.RESULT_OK )
            {//fast charge activity result
                //ALL APPS are closed, refresh the monitor screen instead of checking again
                powerIssueCount = 0;
                // Clears the issue display at once; restartAnimations then sees a count of 0 and
                // sets the wheel to 360.
                powerIssueContainer.setVisibility(View.INVISIBLE);
                powerIssueProgress.setProgress(360);
                // The restart follows 0.6 seconds later through refreshTimer.
                refreshTimer.start();
            }
        }
        else if( requestCode == 1 )
        {//Junk clean, CPU cooler and RAM clean all finish with same result Code
            // Any RESULT_OK for code 1 restarts all the sweeps, not only the wheel of the screen
            // that returned.
            if( resultCode == Activity.RESULT_OK )
            {
                refreshTimer.start();
            }
        }
    }

    /**
     * Requests an AdMob banner only while the fragment is attached; a failed load falls back to
     * the Facebook banner.
     */
    public void loadAdMob()
    {
        if (getActivity() != null) {
            adView.setAdListener(new AdLoadListener(getActivity().getApplicationContext()) {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // On failure the Facebook banner is tried next; AdMob is not requested again.
                    loadFacebookAd();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // AdPolicy is checked again at load time; if it now refuses ads, the banner
                    // stays hidden and adShown stays false.
                    if (AdPolicy.shouldShowAds(QuickChargerFragment.this.getActivity())) {
                        adContainer.setVisibility(View.VISIBLE);
                        adShown = true;
                    }
                }
            });
            // The request marks the device id from the test_id string resource as a test device.
            adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(getString(R.string.test_id)).build());
        }
    }

    /**
     * Creates a Facebook banner 50 high with the placement id from resources, adds it to
     * fbAdContainer and loads it; each call adds a new view.
     */
    public void loadFacebookAd() {
        fbAdView = new com.facebook.ads.AdView(getActivity()
                , getString(R.string.facebook_ads_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        fbAdContainer.addView(fbAdView);
        fbAdView.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

                // Same policy check and flag as the AdMob success path.
                if (AdPolicy.shouldShowAds(QuickChargerFragment.this.getActivity())) {
                    adContainer.setVisibility(View.VISIBLE);
                    adShown = true;
                }

            }

            // Errors, clicks and impressions are ignored, so a failed Facebook load leaves the ad
            // area hidden.
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });

        fbAdView.loadAd();
    }

    /**
     * Re-applies the temperature unit, theme and labels, registers the battery receiver and
     * re-syncs the toggles, so changes made in other screens or outside the app show on return.
     */
    @Override
    public void onResume()
    {//onResume for fragment
        super.onResume();
        adView.resume();
        // The CPU text resets to 0 in the chosen unit; the next wheel update rewrites it.
        if (Integer.parseInt(settingsStore.getValue("TEMP_UNIT")) == 1) {
            useCelsius = true;
            cpuInfoText.setText(String.format("%d", 0) + "\u00B0" + "C");
        } else {
            useCelsius = false;
            cpuInfoText.setText(String.format("%d", 0) + "\u00B0" + "F");
        }
        applyThemeColors();

        updateLabels();

        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state at once
        // and the receiver runs without waiting for a change.
        getActivity().registerReceiver( batteryReceiver, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );

        syncToggleStates();
        // After an optimization, once the first scan window has passed, the power-issue wheel is
        // shown full and the count hidden.
        if (BatteryState.optimized && scanDone) {
            powerIssueProgress.setProgress(360);
            powerIssueInfoText.setText(String.format("%d", 100) + "%");
            powerIssueCount = 0;
            powerIssueContainer.setVisibility(View.INVISIBLE);
        }
        // When ads are off, the ad container is hidden; the pro button keeps its current
        // visibility.
        if (AdPolicy.shouldShowAds(getActivity())) {
            getProButton.setVisibility(View.VISIBLE);
        } else {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause()
    {//onPause for fragment
        super.onPause();
        adView.pause();
        // Pairs with the registration in onResume, so the receiver only runs while the fragment is
        // resumed.
        getActivity().unregisterReceiver( batteryReceiver );
    }

    @Override
    public void onDestroy()
    {//onDestroy for fragment
        super.onDestroy();
        adView.destroy();
        // Both timers restart the sweeps, which need the activity, so they stop with the fragment.
        issueTimer.cancel();
        refreshTimer.cancel();
        // Closes the preference store once and clears the field, so a second call skips it.
        if( settingsStore != null )
        {
            settingsStore.close();
            settingsStore = null;
        }
    }

    /**
     * Each chart page shows its own date text from DateFormatter.
     */
    @Override
    public void onPageSelected( int position )
    {
        switch (position) {
            case 0:
                dateText.setText(DateFormatter.leftPageDate());
                break;
            case 1:
                dateText.setText(DateFormatter.centerPageDate());
                break;
            case 2:
                dateText.setText(DateFormatter.rightPageDate());
                break;
            default:
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged( int state )
    {
    }

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
    {
    }

    /**
     * Splits minutes into hours and minutes, both zero-padded: 76 shows as 01:16.
     */
    public void showTimeLeft( int minLeft )
    {//update the hour and min text fields after calculation
        // Negative input turns each part into zero on its own, so a negative total shows 00:00.
        int hour = minLeft / 60 < 0 ? 0 : minLeft / 60;
        int min = minLeft % 60 < 0 ? 0 : minLeft % 60;

        timeHourText.setText( String.format( "%02d", hour ) );
        timeMinuteText.setText( String.format( "%02d", min ) );
    }

    /**
     * Stores the battery extras in BatteryState, picks the time multiplier and charge indicators
     * by plug type, and refreshes each wheel whose sweep has finished.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
    {//receive any battery changed intents

        @Override
        public void onReceive( Context context, Intent intent )
        {
            // Returns before any work when the fragment is being removed or detached, because the
            // steps below use the activity and its resources.
            if (context == null || intent == null)
                return;
            if (QuickChargerFragment.this.isRemoving()) {
                return;
            }

            Activity activity = QuickChargerFragment.this.getActivity();

            if (activity == null) {
                return;
            }

            // Missing extras default to 0.
            BatteryState.level = intent.getIntExtra( "level", 0 );
            BatteryState.plugged = intent.getIntExtra( "plugged", 0 );
            BatteryState.temperature = intent.getIntExtra( "temperature", 0 );
            BatteryState.voltage = intent.getIntExtra( "voltage", 0 );

            // A missing status gives -1, so full stays false.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            BatteryState.full = (status == BatteryManager.BATTERY_STATUS_FULL);

            // Unplugged: 12 minutes per percent, no stage highlighted and no charger icon.
            if (BatteryState.plugged <= 0) {//not charging
                powerMultiplier = 12;
                dimChargeIndicators();
                chargerTypeIcon.setVisibility(View.INVISIBLE);
            } else if (BatteryState.plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                powerMultiplier = 1.5f;
                updateChargeIndicators();
                chargerTypeIcon.setVisibility(View.VISIBLE);
                chargerTypeIcon.setImageResource(R.drawable.ic_power_white_24dp);
            } else if (BatteryState.plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                powerMultiplier = 3;
                updateChargeIndicators();
                chargerTypeIcon.setVisibility(View.VISIBLE);
                chargerTypeIcon.setImageResource(R.drawable.ic_usb_white_24dp);
            }

            // Set before updateLabels so that the time-left label matches the plug state.
            charging = BatteryState.plugged > 0;
            updateLabels();

            // Full and plugged zeroes the estimate and highlights every stage, replacing the
            // level-based indicators set just above.
            if (BatteryState.full) {//fully charged
                if (BatteryState.plugged <= 0) {
                    powerMultiplier = 12;
                } else {
                    powerMultiplier = 0.0f;
                    highlightAllCharge();
                }
            }

            // Maps the level to the 314 scale with integer division: 50 gives 157 and 100 gives
            // 314.
            batteryTargetAngle = BatteryState.level * 314 / 100;
            // While a battery sweep runs, only the target changes; the task reads
            // batteryTargetAngle in its loop conditions, so a change here moves where the sweep
            // ends.
            if( !batteryAnimating )
            {
                batteryProgress.setProgress(batteryTargetAngle);
                batteryPercentText.setText(String.format("%d", BatteryState.level) + "%");

                //power Consumption multiplier
                int usedBattery = BatteryState.level;
                // Same estimate as showBatteryProgress, but from the raw level: on USB at 40
                // percent it gives 61 * 3 = 183 minutes, shown as 03:03.
                if (BatteryState.plugged > 0 && !BatteryState.full) {
                    usedBattery = 101 - BatteryState.level;
                }
                showTimeLeft((int)(usedBattery * powerMultiplier));
            }

            // RAM, storage and CPU figures are read again on each broadcast, but only once their
            // first sweep has finished.
            if( !ramAnimating )
            {
                updateRamInfo();
                ramProgress.setProgress( ramTargetAngle );
                // Truncated share of 360, so 216 reads 60%.
                ramInfoText.setText(String.format("%d", (int)(ramTargetAngle / 360.0f * 100.0f)) + "%");
            }

            if (!storageAnimating) {
                updateStorageInfo();
                storageProgress.setProgress(storageTargetAngle);
                storageInfoText.setText(String.format("%d", (int)(storageTargetAngle / 360.0f * 100.0f)) + "%");
            }

            if (!cpuAnimating) {
                updateCpuInfo();
                cpuProgress.setProgress(cpuTargetAngle);
                if (useCelsius) {
                    double tempInC = cpuTemp;
                    cpuInfoText.setText(String.format("%d", (int) tempInC) + "\u00B0" + "C");
                } else {
                    double tempInF = 32.0f + 1.8f * cpuTemp;
                    // The Fahrenheit value is padded to a width of 3, unlike the Celsius text.
                    cpuInfoText.setText(String.format("%3d", (int) tempInF) + "\u00B0" + "F");
                }
            }
            // Runs regardless of the animating flags, so the detail texts update from the first
            // broadcast.
            updateBatteryInfo();
        }
    };

    /**
     * Below 80 only the quick stage is lit, from 80 to 94 quick and full, from 95 all three; the
     * stage in progress blinks and the others use the rail animation.
     */
    public void updateChargeIndicators()
    {
        //highlights the charge stages reached by the current level
        if (BatteryState.level < 80) {
            // Below 80: the first stage is themed and blinking, and all four dividers stay dim.
            quickChargeLayout.setBackgroundResource( BatteryState.themeBackground );
            fullChargeLayout.setBackgroundResource( R.drawable.icon_shape_progress_cyan );
            trickleChargeLayout.setBackgroundResource( R.drawable.icon_shape_progress_cyan );

            quickChargeLayout.setAlpha( 0.6f );
            fullChargeLayout.setAlpha( 1.0f );
            trickleChargeLayout.setAlpha( 1.0f );

            chargeDivider1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_progress_charge_dim));
            chargeDivider2.setBackgroundColor(getActivity().getResources().getColor(R.color.color_progress_charge_dim));
            chargeDivider3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_progress_charge_dim));
            chargeDivider4.setBackgroundColor(getActivity().getResources().getColor(R.color.color_progress_charge_dim));

            chargeDivider1.setAlpha( 1.0f );
            chargeDivider2.setAlpha( 1.0f );
            chargeDivider3.setAlpha( 1.0f );
            chargeDivider4.setAlpha( 1.0f );

            quickChargeIcon.setColorFilter(getResources().getColor(R.color.color_text_progress_charge));
            fullChargeIcon.setColorFilter(getResources().getColor(R.color.color_black));
            trickleChargeIcon.setColorFilter(getResources().getColor(R.color.color_black));

            quickChargeIcon.setAlpha( 1.0f);
            fullChargeIcon.setAlpha( 0.2f );
            trickleChargeIcon.setAlpha( 0.2f );

            quickChargeIcon.startAnimation( blinkAnimation );
            fullChargeIcon.startAnimation( railAnimation );
            trickleChargeIcon.startAnimation( railAnimation );
        } else if (BatteryState.level < 95){
            quickChargeLayout.setBackgroundResource( BatteryState.themeBackground );
            fullChargeLayout.setBackgroundResource( BatteryState.themeBackground );
            trickleChargeLayout.setBackgroundResource( R.drawable.icon_shape_progress_cyan );

            quickChargeLayout.setAlpha( 0.6f );
            fullChargeLayout.setAlpha( 0.6f );
            trickleChargeLayout.setAlpha( 1.0f );

            chargeDivider1.setBackgroundColor(BatteryState.themeColor);
            chargeDivider2.setBackgroundColor(BatteryState.themeColor);
            chargeDivider3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_progress_charge_dim));
            chargeDivider4.setBackgroundColor(getActivity().getResources().getColor(R.color.color_progress_charge_dim));

            chargeDivider1.setAlpha( 0.6f );
            chargeDivider2.setAlpha( 0.6f );
            chargeDivider3.setAlpha( 1.0f );
            chargeDivider4.setAlpha( 1.0f );

            quickChargeIcon.setColorFilter(getResources().getColor(R.color.color_text_progress_charge));
            fullChargeIcon.setColorFilter(getResources().getColor(R.color.color_text_progress_charge));
            trickleChargeIcon.setColorFilter(getResources().getColor(R.color.color_black));

            quickChargeIcon.setAlpha( 1.0f);
            fullChargeIcon.setAlpha( 1.0f );
            trickleChargeIcon.setAlpha( 0.2f );

            quickChargeIcon.startAnimation( railAnimation );
            fullChargeIcon.startAnimation( blinkAnimation );
            trickleChargeIcon.startAnimation( railAnimation );
        } else {
            // From 95 up: everything is themed, and the trickle stage blinks.
            quickChargeLayout.setBackgroundResource( BatteryState.themeBackground );
            fullChargeLayout.setBackgroundResource( BatteryState.themeBackground );
            trickleChargeLayout.setBackgroundResource( BatteryState.themeBackground );

            quickChargeLayout.setAlpha( 0.6f );
            fullChargeLayout.setAlpha( 0.6f );
            trickleChargeLayout.setAlpha( 0.6f );

            chargeDivider1.setBackgroundColor(BatteryState.themeColor);
            chargeDivider2.setBackgroundColor(BatteryState.themeColor);
            chargeDivider3.setBackgroundColor(BatteryState.themeColor);
            chargeDivider4.setBackgroundColor(BatteryState.themeColor);

            chargeDivider1.setAlpha( 0.6f );
            chargeDivider2.setAlpha( 0.6f );
            chargeDivider3.setAlpha( 0.6f );
            chargeDivider4.setAlpha( 0.6f );

            quickChargeIcon.setColorFilter(getResources().getColor(R.color.color_text_progress_charge));
            fullChargeIcon.setColorFilter(getResources().getColor(R.color.color_text_progress_charge));
            trickleChargeIcon.setColorFilter(getResources().getColor(R.color.color_text_progress_charge));

            quickChargeIcon.setAlpha( 1.0f);
            fullChargeIcon.setAlpha( 1.0f );
            trickleChargeIcon.setAlpha( 1.0f );

            quickChargeIcon.startAnimation( railAnimation );
            fullChargeIcon.startAnimation( railAnimation );
            trickleChargeIcon.startAnimation( blinkAnimation );
        }
    }

    /**
     * Used when full and plugged: same look as the 95-and-up branch of updateChargeIndicators,
     * except that no stage blinks.
     */
    public void highlightAllCharge()
    {
        quickChargeLayout.setBackgroundResource( BatteryState.themeBackground );
        fullChargeLayout.setBackgroundResource( BatteryState.themeBackground );
        trickleChargeLayout.setBackgroundResource( BatteryState.themeBackground );

        quickChargeLayout.setAlpha( 0.6f );
        fullChargeLayout.setAlpha( 0.6f );
        trickleChargeLayout.setAlpha( 0.6f );

        chargeDivider1.setBackgroundColor(BatteryState.themeColor);
        chargeDivider2.setBackgroundColor(BatteryState.themeColor);
        chargeDivider3.setBackgroundColor(BatteryState.themeColor);
        chargeDivider4.setBackgroundColor(BatteryState.themeColor);

        chargeDivider1.setAlpha( 0.6f );
        chargeDivider2.setAlpha( 0.6f );
        chargeDivider3.setAlpha( 0.6f );
        chargeDivider4.setAlpha( 0.6f );

        quickChargeIcon.setColorFilter(getResources().getColor(R.color.color_text_progress_charge));
        fullChargeIcon.setColorFilter(getResources().getColor(R.color.color_text_progress_charge));
        trickleChargeIcon.setColorFilter(getResources().getColor(R.color.color_text_progress_charge));

        quickChargeIcon.setAlpha( 1.0f);
        fullChargeIcon.setAlpha( 1.0f );
        trickleChargeIcon.setAlpha( 1.0f );

        quickChargeIcon.startAnimation( railAnimation );
        fullChargeIcon.startAnimation( railAnimation );
        trickleChargeIcon.startAnimation( railAnimation );
    }


    /**
     * Looks views up on rootView and on v, which onCreateView passes as that same root, so
     * rootView must be set before the call.
     */
    public void bindViews( View v )
    {
        //Binds the views to fields and sets their click listeners
        batteryProgress = (ProgressWheel)rootView.findViewById( R.id.progress_battery_info );
        ramProgress = (ProgressWheel)rootView.findViewById( R.id.progress_bar_ram_info );
        storageProgress = (ProgressWheel)rootView.findViewById( R.id.progress_storage_info );
        cpuProgress = (ProgressWheel)rootView.findViewById( R.id.progress_cpu_info );
        powerIssueProgress = (ProgressWheel)rootView.findViewById( R.id.progress_bar_power_issue_info );

        // Each wheel is initialized here, before animStartTimer activates it.
        batteryProgress.initialize();
        ramProgress.initialize();
        storageProgress.initialize();
        cpuProgress.initialize();
        powerIssueProgress.initialize();

        batteryProgress.setPaddings(0, 0, 0, 0);
        ramProgress.setPaddings( 0, 0, 0, 0 );

        // Dimmed to 0.6 alpha; the receiver shows or hides it by plug type.
        chargerTypeIcon = (ImageView)rootView.findViewById(R.id.img_changer_type);
        chargerTypeIcon.setAlpha(0.6f);

        menuButton = (FrameLayout)v.findViewById( R.id.btn_menu );
        ramInfoLayout = (FrameLayout)v.findViewById(R.id.fl_ram_info);
        batteryInfoLayout = (RelativeLayout)v.findViewById( R.id.fl_progress_battery_info );
        optimizeLayout = (FrameLayout)v.findViewById( R.id.fl_button_optimize );
        storageInfoLayout = (RelativeLayout)v.findViewById(R.id.fl_storage_info);
        batteryMoreLayout = (LinearLayout)v.findViewById(R.id.layout_battety_more_info);
        cpuInfoLayout = (RelativeLayout)v.findViewById(R.id.fl_cpu_info);

        batteryPercentText = (TextView)v.findViewById(R.id.tv_battery_percent);
        timeHourText = (TextView)v.findViewById(R.id.tv_time_h);
        timeMinuteText = (TextView)v.findViewById(R.id.tv_time_m);
        ramCurrentText = (TextView)v.findViewById(R.id.tv_ram_current);
        ramTotalText = (TextView)v.findViewById(R.id.tv_ram_total);
        ramInfoText = (TextView)v.findViewById(R.id.tv_ram_info);
        storageTotalText = (TextView)v.findViewById(R.id.tv_storage_total);
        storageCurrentText = (TextView)v.findViewById(R.id.tv_storage_current);
        storageInfoText = (TextView)v.findViewById(R.id.tv_storage_info);
        cpuInfoText = (TextView)v.findViewById(R.id.tv_cpu_info);
        batteryTempText = (TextView)v.findViewById(R.id.tv_battery_temp_value);
        batteryVoltageText = (TextView)v.findViewById(R.id.tv_battery_von_value);
        batteryCapacityText = (TextView)v.findViewById(R.id.tv_battery_cap_value);

        wifiButton = (FrameLayout)v.findViewById(R.id.button_wifi);
        soundButton = (FrameLayout)v.findViewById(R.id.button_sound);
        lockScreenButton = (FrameLayout)v.findViewById(R.id.button_lock_screen);
        bluetoothButton = (FrameLayout)v.findViewById(R.id.button_bluetooth);
        syncButton = (FrameLayout)v.findViewById(R.id.button_sync);
        brightnessButton = (FrameLayout)v.findViewById(R.id.button_brightness);
        dataButton = (FrameLayout)v.findViewById(R.id.button_data);
        rotateButton = (FrameLayout)v.findViewById(R.id.button_rotate);
        gpsButton = (FrameLayout)v.findViewById(R.id.button_gps);
        airButton = (FrameLayout)v.findViewById(R.id.button_air);

        brightnessIcon = (ImageView) v.findViewById(R.id.image_brightness);
        soundIcon = (ImageView) v.findViewById(R.id.image_sound);
        lockScreenIcon = (ImageView) v.findViewById(R.id.image_lock_screen);
        rotateIcon = (ImageView) v.findViewById(R.id.image_rotate);
        gpsIcon = (ImageView) v.findViewById(R.id.image_gps);
        wifiIcon = (ImageView) v.findViewById(R.id.image_wifi);
        dataIcon = (ImageView) v.findViewById(R.id.image_data);
        syncIcon = (ImageView) v.findViewById(R.id.image_sync);
        bluetoothIcon = (ImageView) v.findViewById(R.id.image_bluetooth);
        airIcon = (ImageView) v.findViewById(R.id.image_air);

        chartPager = (ViewPager)v.findViewById( R.id.chart );
        pageIndicator = (CircleIndicator)v.findViewById( R.id.indicator );

        dateText = (TextView)v.findViewById(R.id.date);

        batteryUsageLayout = (RelativeLayout)v.findViewById(R.id.layout_battery_usage_info);
        powerIssueLayout = (RelativeLayout)v.findViewById(R.id.fl_power_issue);

        // Tiles that open screens or dialogs share navClickListener, which switches on the view
        // id.
        batteryUsageLayout.setOnClickListener(navClickListener);
        powerIssueLayout.setOnClickListener(navClickListener);

        menuButton.setOnClickListener(navClickListener);
        batteryInfoLayout.setOnClickListener(navClickListener);
        optimizeLayout.setOnClickListener(navClickListener);
        ramInfoLayout.setOnClickListener(navClickListener);
        batteryMoreLayout.setOnClickListener(navClickListener);
        storageInfoLayout.setOnClickListener(navClickListener);
        cpuInfoLayout.setOnClickListener(navClickListener);

        // The ten settings buttons share toggleClickListener.
        wifiButton.setOnClickListener(toggleClickListener);
        soundButton.setOnClickListener(toggleClickListener);
        lockScreenButton.setOnClickListener(toggleClickListener);
        bluetoothButton.setOnClickListener(toggleClickListener);
        syncButton.setOnClickListener(toggleClickListener);
        brightnessButton.setOnClickListener(toggleClickListener);
        dataButton.setOnClickListener(toggleClickListener);
        rotateButton.setOnClickListener(toggleClickListener);
        gpsButton.setOnClickListener(toggleClickListener);
        airButton.setOnClickListener(toggleClickListener);

        quickChargeLayout = (FrameLayout)rootView.findViewById( R.id.quick_chaging );
        fullChargeLayout = (FrameLayout)rootView.findViewById( R.id.full_charging );
        trickleChargeLayout = (FrameLayout)rootView.findViewById( R.id.trickle_charging );

        quickChargeIcon = (ImageView)rootView.findViewById( R.id.img_quick_charging );
        fullChargeIcon = (ImageView)rootView.findViewById( R.id.img_full_charging );
        trickleChargeIcon = (ImageView)rootView.findViewById( R.id.img_trickle_charging );

        chargeDivider1 = rootView.findViewById( R.id.view1 );
        chargeDivider2 = rootView.findViewById( R.id.view2 );
        chargeDivider3 = rootView.findViewById( R.id.view3 );
        chargeDivider4 = rootView.findViewById( R.id.view4 );

        chargingTipLayout = (LinearLayout)rootView.findViewById( R.id.ll_btn_charging_tip );
        chargingTipLayout.setOnClickListener( navClickListener );
        // The three stage tiles also open tips through navClickListener.
        quickChargeLayout.setOnClickListener( navClickListener );
        fullChargeLayout.setOnClickListener( navClickListener );
        trickleChargeLayout.setOnClickListener( navClickListener );

        // issueTimer, onScanDone and onResume use these views to show or hide the issue count.
        powerIssueContainer = (RelativeLayout)rootView.findViewById( R.id.rl_fl_power_issue );
        powerIssueCountText = (TextView)rootView.findViewById( R.id.tv_power_issue );

        powerIssueInfoText = (TextView)rootView.findViewById( R.id.tv_power_issue_info );
    }
}
