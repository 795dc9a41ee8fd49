/*
 * Application subclass that starts Webtrends analytics when the process starts and reports
 * termination when onTerminate runs. onCreate preloads AsyncTask, calls the base class, configures
 * the data collector and sends an application-start event tagged with appType Native. onTerminate
 * sends the matching terminate event. Parameter exceptions from the collector are printed and
 * otherwise ignored.
 */
package net.drarevex.fetvod;

import android.app.Application;

import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.util.HashMap;
import java.util.Map;

public class GCMApplication extends Application {
        @Override
        public void onCreate() {
                // Loading the class here runs its static initialisation on the main thread, before
                // any worker thread can trigger it first; a missing class is ignored.
                try
                {
                        // Preload the AsyncTask class.
                        Class.forName("android.os.AsyncTask");
                }catch(ClassNotFoundException ex)
                {

                }
                super.onCreate();

                try {
                        // Initialize the data collector on application start
                        // data collection calls using the data collector will fail if this is not done
                        WebtrendsConfigurator.ConfigureDC(this);

                        Map<String,String> applicationStartParamsMap = new HashMap<String,String>();
                        applicationStartParamsMap.put("appType","Native");
                        WebtrendsDataCollector.getInstance().onApplicationStart("NativeApp",
                                        applicationStartParamsMap);

                } catch (IllegalWebtrendsParameterValueException e) {
                        e.printStackTrace();
                }
        }

        /**
         * Android does not call onTerminate on production devices, only in emulated processes, so
         * on real devices the terminate event may never be sent.
         */
        @Override
        public void onTerminate() {
                super.onTerminate();
                try {
                        // Notify the data collector that the application terminates
                        Map<String,String> applicationStopParamsMap = new HashMap<String,String>();
                        applicationStopParamsMap.put("appType","Native");
                        WebtrendsDataCollector.getInstance().onApplicationTerminate("NativeApp",
                                        applicationStopParamsMap);
                }catch (IllegalWebtrendsParameterValueException e) {
                        e.printStackTrace();
                }

        }

}
