/*
 * Lifecycle callbacks that keep a map of live activities, keyed by class name plus hex hash code.
 * They also record the key of the activity most recently created, started or resumed. Entries are
 * added on create and removed on destroy. The current key is cleared only if the destroyed
 * activity still holds it.
 */
package app.lifecycle;

import androidx.collection.SimpleArrayMap;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 跟踪应用内 Activity 的生命周期，记录当前 Activity
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks  {
/**
 * Static slot for a shared tracker; nothing in this class assigns it.
 */
public static volatile ActivityTracker sInstance;
public final SimpleArrayMap<String, Activity> activities = new SimpleArrayMap<>();
 /**
  * Builds a key such as class "a.B" with hash code 255 giving "a.Bff"; two objects of the same
  * class with equal hash codes map to the same key.
  */
 public static String keyOf(Object o){
     return o.getClass().getName()+Integer.toHexString(o.hashCode());
 }
    public String currentActivityName;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    // A newly created activity becomes current even before it starts.
    currentActivityName=keyOf(activity);
    activities.put(keyOf(activity),activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    currentActivityName=keyOf(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {

        currentActivityName=keyOf(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(keyOf(activity));
        // Pause and stop leave the current key alone, so it becomes null only here.
        if(keyOf(activity).equals(currentActivityName)) currentActivityName=null;
    }
}
