/*
 * Static wrappers that check and request runtime permissions through the AccuShift activity's own
 * permission methods.
 */
package mobile.accushift;

public final class AccuShiftPermissionHelper 
{    
    public static int selfPermission(AccuShift accuShift, String permission) 
    {
        return accuShift.checkSelfPermission(permission);
    }

    public static void requestPermissions(AccuShift accuShift, String[] permissions, int requestCode) 
    {
        accuShift.requestPermissions(permissions, requestCode);
    }
}
