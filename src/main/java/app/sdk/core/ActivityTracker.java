/*
 * Keeps process-wide static handles on the Application and on the most recently resumed Activity.
 * init stores the Application and registers lifecycle callbacks. Each resume replaces the weak
 * activity reference and notifies every InitCallback from ModuleRegistry. Each destroy clears the
 * reference only if it still points at the destroyed activity. When init was never called, or was
 * given null, getApplication falls back to reflective lookups and caches what it finds in the same
 * static field.
 */
package app.sdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;

public class ActivityTracker {

    public static Application application;
    /**
     * Weak, so this holder never keeps a finished Activity from being garbage collected; it is
     * null before the first resume, and get() can return null after clearing.
     */
    public static WeakReference<Activity> currentActivityRef;


    public static WeakReference getActivityRef() {
        return currentActivityRef;
    }

    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        // Both reflective lookups run only while nothing is cached, and the first non-null result
        // is stored for later calls; failures are printed and fall through, so null comes back
        // when neither lookup works.
        if (application == null) {
            try {
                Class<?> clz = Class.forName("android.app.ActivityThread");
                Method method = clz.getMethod("currentApplication");
                application = (Application) method.invoke(null, (Object[]) null);
                if (application != null) {
                    return application;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Class<?> clz = Class.forName("android.app.AppGlobals");
                Method method = clz.getMethod("getInitialApplication");
                application = (Application) method.invoke(null, (Object[]) null);
                if (application != null) {
                    return application;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }
    public static Context getApplicationContext() {
        // Fails with a NullPointerException when getApplication finds no Application.
        return getApplication().getApplicationContext();
    }
    public static Activity getCurrentActivity() {
        if(currentActivityRef==null)
            return null;
        return currentActivityRef.get();
    }

    public static WeakReference setActivityRef(WeakReference  ref) {
        currentActivityRef=ref;
        return ref;
    }

    public static void init(Application app) {
        try{
            application=app;
            if(application!=null){
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks(){

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Runs on every resume, not only the first, so the InitCallbacks are
                        // invoked again each time any activity resumes.
                        setActivityRef(new WeakReference(activity));
                        // notify init callbacks
                        List<InitCallback> callbacks = ModuleRegistry.getInstance().getInitCallbacks();
                        if(callbacks!=null){
                            for(InitCallback cb : callbacks) {
                                cb.onInit(activity.getApplicationContext());
                            }
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // The identity check protects a newer reference: if A resumes, then B
                        // resumes, then A is destroyed, the reference to B survives.
                        if (getActivityRef() != null && getActivityRef().get() == activity) {
                            getActivityRef().clear();
                        }
                    }

                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
