/*
 * Callback interface that adds a failure notification to the inherited completion notification.
 */
package callbacks;

public interface PermissionCallback extends PermissionRetryCallback
{
	void onFailure();
}
