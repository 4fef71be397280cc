/*
 * Process-wide state for the game: progress, coin balance and flags kept in SharedPreferences,
 * plus a list of promoted apps loaded in the background. onCreate stores the static instance,
 * starts the analytics library, opens preferences and starts the promo load. The load result
 * arrives in onLoaderPostExecute, which appends the apps and calls updateSelfPromoApps. That
 * method scans installed packages on a worker thread, then posts back to the main thread to move
 * reward states and pay rewards. Subclasses supply purchase ids, keys, the preferences file name
 * and the game screen class.
 */
package com.bravaren.template;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.fentezo.library.Fentezo;
import com.fentezo.library.BackgroundLoaderTask;
import com.fentezo.library.actions.base.Action;
import com.bravaren.template.getcoins.SelfPromoAction;
import com.bravaren.template.getcoins.SelfPromoApp;
import com.bravaren.template.getcoins.SelfPromoAppsState;

import java.util.ArrayList;
import java.util.List;

public abstract class TemplateApplication extends Application implements BackgroundLoaderTask.LoaderListener {
    
    /**
     * Set in onCreate; getInstance returns null before the application object is created.
     */
    private static TemplateApplication singletone;
    
    protected SharedPreferences preferences;
    
    /**
     * One listener at a time; setting a new one replaces the old, and setCoinsCount calls it
     * synchronously.
     */
    private CoinsCountChangeNotifier coinsCountChangeNotifier;
    /**
     * Filled by the background loader and read by the scan thread and main-thread code without
     * locking.
     */
    private List<SelfPromoApp> promoApps = new ArrayList<SelfPromoApp>();
    /**
     * syncPromoApps is true while an install scan runs and blocks overlapping scans.
     * updatePromoApps is true from the start of a list reload until its first scan finishes, and
     * while it is true getPromoApps returns an empty list.
     */
    private volatile boolean syncPromoApps;
    private volatile boolean updatePromoApps;
    /**
     * Created with the application, so it posts to the main thread, which the reward pass and its
     * Toast need.
     */
    private Handler handler = new Handler();
    
    // абстрактные методы
    public abstract String getSKU400();
    public abstract String getSKU900();
    public abstract String getSKU2500();
    public abstract String getSKU7000();
    public abstract String getSKU25000();
    public abstract String getSKUFullVersion();
    public abstract String getBase64PublicKey();
    public abstract String getFentezoKey();
    public abstract String getFlurryKey();
    
    public abstract String getAppName();
    public abstract String getPreferencesName();
    public abstract Class getGameActivityClass();
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Must come before the next statement, which reaches the key through getInstance.
        // Preferences are opened only after, so nothing that reads them may run earlier.
        singletone = this;
        
        // Fentezo is initialised before preferences exist, so it must not rely on them.
        Fentezo.onCreate(this, getInstance().getFentezoKey());
        
        // Preferences
        preferences = getSharedPreferences(getPreferencesName(), MODE_PRIVATE);

        // Self Promo
        updateSelfPromoAppsList();


    }    
    
    public static TemplateApplication getInstance(){
        return singletone;
    }

    /* ---------------  */
    /* SelfPromo Apps   */
    /* ---------------  */
    public void updateSelfPromoAppsList(){

        // Clearing and raising the flag before the async load keeps getPromoApps empty until the
        // new list is loaded and scanned. It also stops onLoaderPostExecute, which appends, from
        // adding to stale entries.
        promoApps.clear();
        updatePromoApps = true;

        // Self Promo
    	new BackgroundLoaderTask(this).execute(new SelfPromoAction());
    }
    
    /* ---------------  */
    /* Preferences      */
    /* ---------------  */
    
    public int getCurrentRound() {
        // A fresh install starts at round 0.
        return preferences.getInt("current_round", 0);
    }

    public void setCurrentRound(int value) {
        preferences.edit().putInt("current_round", value).commit();
    }

    public void incCurrentRound() {
        setCurrentRound(getCurrentRound() + 1);
    }

    public int getCoinsCount() {
        // A fresh install starts with 600 coins.
        return preferences.getInt("coins_count", 600);
    }

    public void setCoinsCount(int value) {
        preferences.edit().putInt("coins_count", value).commit();
        // Every write, including rewards and spends through changeCoinsCount, reaches the current
        // listener with the new balance.
        if (coinsCountChangeNotifier != null){
            coinsCountChangeNotifier.coinsCountChanged(value);
        }
    }
    
    public boolean canChangeCoinsCount(int count){
        // For example a balance of 30 with count -50 gives -20, so the change is refused.
        return (getCoinsCount() + count) >= 0;
    }

    /**
     * Refused changes leave the balance and total_spent untouched and return false. For a spend,
     * for example 600 with -100, the balance becomes 500, total_spent grows by 100 and the new
     * total is reported to analytics.
     */
    public boolean changeCoinsCount(int count) {
        if (!canChangeCoinsCount(count)) {
            return false;
        }

        setCoinsCount(getCoinsCount() + count);

        // total spend
        if (count < 0) {
            incTotalSpend(Math.abs(count));
            Helper.flurryEvent("Total Spent", "Coins", String.valueOf(getTotalSpend()));
        }

        return true;
    }

    public int getTotalSpend() {
        return preferences.getInt("total_spent", 0);
    }

    public void incTotalSpend(int value) {        
        preferences.edit().putInt("total_spent", getTotalSpend() + value).commit();
    }

    /**
     * Reward state per app id, one of SelfPromoAppsState; NONE when unknown.
     */
    public int getAppToRewardState(String appId) {

        // The key is the app id itself, so these entries share the preferences file with the fixed
        // keys above.
        return preferences.getInt(appId, SelfPromoAppsState.NONE);
    }

    public void setAppToRewardState(String appId, int state) {
        preferences.edit().putInt(appId, state).commit();
    }

        
    
    /* ---------------  */
    /* Coins Notifier   */
    /* ---------------  */
    public interface CoinsCountChangeNotifier {

        void coinsCountChanged(int newCoinsCount);
    }

    public CoinsCountChangeNotifier getCoinsCountChangeNotifier() {
        return coinsCountChangeNotifier;
    }

    public void setCoinsCountChangeNotifier(CoinsCountChangeNotifier coinsCountChangeNotifier) {
        this.coinsCountChangeNotifier = coinsCountChangeNotifier;
    }        
    
    
    /* ---------------  */
    /* OnPromoUpdate    */
    /* ---------------  */
    @Override
    public void onLoaderPostExecute(Action action) {

        // Failed loads and other action types are ignored, which leaves updatePromoApps true.
        // getPromoApps then stays empty, and calls with true are skipped, until the next
        // updateSelfPromoAppsList.
        if (action instanceof SelfPromoAction && action.getError() == null) {

            SelfPromoAction spa = (SelfPromoAction) action;

            promoApps.addAll(spa.getApps());

            // Passing false lets the scan run even though updatePromoApps is still true at this
            // point.
            updateSelfPromoApps(false);
        }
    }

    /**
     * Skips when a scan is already running, or when called with true while a list load has not
     * finished its first scan. Screen starts call it with true to rescan after the user may have
     * installed an app.
     */
    public void updateSelfPromoApps(boolean forceAfterSuccessLoad) {

        if (syncPromoApps || (forceAfterSuccessLoad && updatePromoApps)) {
            return;
        }

    	syncPromoApps = true;
    	
    	// запускаем синк
    	new Thread() {
    		
    		@Override
    		public void run() {
    	   	
    	    	// Package queries run on the worker thread. An app counts as available when some
    	    	// installed package name equals its id; this loop only ever sets the flag to true.
    	    	List<ApplicationInfo> list = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);                
    	        // для каждого продвигаемого приложения смотрим, установлено оно или нет
    	                
    	        for(SelfPromoApp app : promoApps){                    
    	            for(ApplicationInfo pi : list) {                        
    	                if(app.getId().equals(pi.packageName)){
    	                    app.setAvailable(true);
    	                    break;
    	                }
    	            }
    	        }    	        
    	        
    	        // State changes and the reward pass are posted to the main thread through the
    	        // handler.
    	        handler.post(new Runnable() {
					
					@Override
					public void run() {
                        
                        // теперь проверяем все приложения
                        for(SelfPromoApp app : promoApps){
                           
                        	// Transitions: an installed app waiting for install moves to
                        	// WAIT_REWARD. An app that is not installed and not waiting for
                        	// install moves to IDLE. Any other state is left unchanged.
                        	if (app.isAvailable()) {
                                int state = getAppToRewardState(app.getId());
                                                                 
                                if (state == SelfPromoAppsState.WAIT_INSTALL) {
                    
                                    // устанавливаем статус установлено
                                    setAppToRewardState(app.getId(), SelfPromoAppsState.WAIT_REWARD);
                                    
                                    Helper.flurryEvent("Promo Installed", "Id", app.getId());
                                }
                                
                            } else if (getAppToRewardState(app.getId()) != SelfPromoAppsState.WAIT_INSTALL) {
                                // приложение не установлено, и установки не ждём
                                setAppToRewardState(app.getId(), SelfPromoAppsState.IDLE);
                            }
                        }                        

					    // The flags are cleared only after all states are written, so getPromoApps
					    // shows the list only once it reflects the scan.
					    updatePromoApps = false;
					    syncPromoApps = false;

					    // Runs in the same posted task, so apps moved to WAIT_REWARD above are
					    // paid at once.
					    rewardPromoApps();
					}
				});

    		}
    		
    		
    	}.start();
        
    }
    
    /**
     * Pays 80 coins per app in state WAIT_REWARD and moves it to PROMOUTED, so each install pays
     * once; e.g. two apps give 160.
     */
    private void rewardPromoApps() {

        String title = "Получена награда: ";
        String subTitle = "\n\nУстановлено: ";
        int sum = 0;

        for(SelfPromoApp promo : promoApps){
           int state = getAppToRewardState(promo.getId());
            if(state == SelfPromoAppsState.WAIT_REWARD){
                // помечаем как выданное бабло
                setAppToRewardState(promo.getId(), SelfPromoAppsState.PROMOUTED);
                
                // The Toast text lists each rewarded app's name on its own line after the heading.
                subTitle += "\n" + promo.getName();
                sum += 80;
            }
        }

        if (sum > 0) {
            
            // The sum is positive, so the change always passes the balance check and is never
            // counted as spending.
            changeCoinsCount(sum);

            // уведомляем
            Toast.makeText(this, title + sum + subTitle, Toast.LENGTH_LONG).show();
        }
    }

    
    
    /**
     * Returns a new list holding only apps not found installed. MainActivity uses an empty result
     * to send the user to purchases instead.
     */
    public List<SelfPromoApp> getPromoApps(){
        
        List<SelfPromoApp> result = new ArrayList<SelfPromoApp>();
        
        if (!updatePromoApps) {
            
            // только приложения не установленные
            for (SelfPromoApp app : promoApps) {
                if (!app.isAvailable()) {
                    result.add(app);
                }            
            }
            
        }
        
        return result;
    }
   
    
    // показан ли хелп
    public boolean isHowtoShowed() {
        // Set by the first Start press on the main menu and never cleared by the code shown.
        return preferences.getBoolean("howto_showed", false);
    }
    
    public void setHowtoShowed() {
        preferences.edit().putBoolean("howto_showed", true).commit();
    }
    
    // каунтер для оценки приложения
    public boolean isDoRateAward() {
        // Stored flag with a false default; only the getter and setter here touch it.
        return preferences.getBoolean("do_rate_award", false);
    }
    
    public void setDoRateAward(boolean value) {
        preferences.edit().putBoolean("do_rate_award", value).commit();
    }
    
    public int getGameplaysCount() {
        
        return preferences.getInt("gameplays_count", 0);
    }
    
    public void setGameplaysCount(int value) {
        preferences.edit().putInt("gameplays_count", value).commit();
    }
    
    public void incGameplaysCount() {
        // Counter starting at 0 and raised by one per call.
        setGameplaysCount(getGameplaysCount() + 1);
    }
    
    public boolean isVkOpen(){
    	// Once set, the community reward is never paid again.
    	return preferences.getBoolean("vk_open", false);
    }
    
    public void setVkOpen(){
    	preferences.edit().putBoolean("vk_open", true).commit();
    }

    
    // считается ли текущий уровень сыгранным
    public boolean isCurrentRoundAlreadyCompleted() {
    	// The key embeds the current round index, for example "round_completed3", so the result
    	// depends on whether incCurrentRound ran first.
    	return preferences.getBoolean("round_completed" + getCurrentRound(), false);
    }
    
    public void setCurrentRoundCompleted() {
    	preferences.edit().putBoolean("round_completed" + getCurrentRound(), true).commit();
    }
    
    // полная версия?
    public boolean isFullVersion() {
    	
    	// Read by BaseActivity on each screen start to drop the ad view.
    	return preferences.getBoolean("full_version", false);
    }
    
    public void setFullVersion(boolean isIt) {
    	preferences.edit().putBoolean("full_version", isIt).commit();
    }
    
}
