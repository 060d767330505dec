// Stand-in for permissions.dispatcher.PermissionRequest of PermissionsDispatcher (not served on Maven Central for
// the support library): a permission request the app may go on with after showing its rationale.
package permissions.dispatcher;

/**
 * The library's PermissionRequest also declares cancel(); this stub has only proceed().
 */
public interface PermissionRequest {
    void proceed();
}
