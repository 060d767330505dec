/*
 * Callback interface with a single notification, onComplete, for a finished operation.
 */
package callbacks;

public interface PermissionRetryCallback
{
	void onComplete();
}
