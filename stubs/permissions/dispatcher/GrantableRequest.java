// Stand-in for permissions.dispatcher.GrantableRequest of PermissionsDispatcher (not served on Maven Central for
// the support library): a permission request that also carries what to do once the permission is granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
