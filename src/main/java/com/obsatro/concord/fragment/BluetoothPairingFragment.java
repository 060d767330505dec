/*
 * Setup step that lists Bluetooth devices found by discovery, lets the user pick one and reacts to
 * its bonding. One receiver handles two broadcasts: found devices are appended to a list and a
 * parallel adapter of labels, and bond changes of the chosen device end the wait dialog. A bonded
 * device moves setup on; a failed bond shows an error dialog whose button starts bonding again.
 * The receiver is registered with the view and unregistered when the view goes. The listener
 * classes below back the permission dialogs and clear the fragment's dialog field before acting.
 */
package com.obsatro.concord.fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obsatro.concord.R;
import com.obsatro.concord.activity.SetupActivity;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.ViewStyles;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

/**
 * Setup step: finds the OBD dongle by Bluetooth discovery (which needs the location permission), lets the user
 * pick it and, on the next button ({@link SetupActivity}), bonds it and hands its MAC on as "data".
 */
public class BluetoothPairingFragment extends BaseFragment {

    /**
     * Null until the user taps a row; onDeviceBonded and the retry button read it.
     */
    public BluetoothDevice device;
    /**
     * The error or permission dialog currently shown, if any; the listener classes below clear it.
     */
    Dialog dialog;
    /**
     * Non-null only while bonding is awaited; the receiver ignores bond changes while it is null.
     */
    public Dialog pairingDialog;

    /**
     * Kept in step with deviceNames, so a list position indexes both.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> deviceNames;

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Both broadcasts carry the device in EXTRA_DEVICE, so it is read before the action is
            // checked.
            final BluetoothDevice found = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                // Discovery can report the same device more than once; only its first report adds
                // a row.
                if (!devices.contains(found)) {
                    devices.add(found);
                    // Label is the name and address on two lines, or the address alone when the
                    // device has no name.
                    deviceNames.add(found.getName() == null ? found.getAddress() : found.getName() + "\n" + found.getAddress());
                }
            } else if (found.equals(device) && pairingDialog != null) {
                // Only bond changes of the chosen device during a wait reach here; a missing extra
                // counts as BOND_NONE, and the in-between BOND_BONDING state is ignored.
                final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    onDeviceBonded();
                } else if (bondState == BluetoothDevice.BOND_NONE) {
                    // pairing failed or was refused: offer to pair again
                    pairingDialog.dismiss();
                    // Nulled before the error dialog so a further BOND_NONE broadcast does not
                    // show a second one.
                    pairingDialog = null;
                    dialog = Dialogs.showOkDialogWithListener(getActivity(), getString(R.string.popup_headline_error),
                            getString(R.string.setup4_pairing_failed), new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // Retries bonding and shows a new wait dialog, which re-arms
                                    // the receiver for this device.
                                    pairDevice(device);
                                    pairingDialog = Dialogs.showWaitDialog(getActivity(), getString(R.string.setup5_pls_wait_pairing));
                                }
                            });
                }
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_setup_4, container, false);
        deviceNames = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        final ListView deviceList = (ListView) rootView.findViewById(R.id.setup4_device_list);
        deviceList.setAdapter(deviceNames);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                device = devices.get(position);
                ViewStyles.styleEnabledButton(((SetupActivity) getActivity()).nextButton);
            }
        });
        FontManager.applyFontToView(rootView);

        // Discovery results and bond changes come through the one receiver.
        final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registered here and unregistered in onDestroyView, so broadcasts are handled only while
        // the view exists.
        getActivity().registerReceiver(bluetoothReceiver, filter);
        // Discovery is not started here; it waits for the permission request.
        LocationPermission.requestLocationPermission(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so no broadcast reaches the receiver
        // afterwards.
        getActivity().unregisterReceiver(bluetoothReceiver);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Hands the result on so the grant or refusal can be handled together with the request.
        LocationPermission.onLocationPermissionResult(this, requestCode, grantResults);
    }

    /** Bluetooth discovery needs the location permission; the found devices come to the receiver. */
    static void onLocationPermissionGranted() {
        // Uses the default adapter; each device found arrives as ACTION_FOUND at the receiver.
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }

    /** Starts bonding; the result comes as ACTION_BOND_STATE_CHANGED. */
    public static void pairDevice(final BluetoothDevice device) {
        // createBond returns at once; the outcome arrives later as ACTION_BOND_STATE_CHANGED.
        device.createBond();
    }

    /** The chosen dongle is bonded: on to the activation with its MAC. */
    public void onDeviceBonded() {
        // Called from the receiver while the wait dialog is showing; the null check lets a second
        // call go through without dismissing twice.
        if (pairingDialog != null) {
            pairingDialog.dismiss();
            pairingDialog = null;
        }
        final Bundle args = new Bundle();
        // The next step reads the chosen device's MAC address under the key "data".
        args.putString("data", device.getAddress());
        ((SetupActivity) getActivity()).showStep(args);
    }
}

/** Dialog button: asks for the location permission again after its rationale or after a refusal. */
class RetryPermissionClickListener implements View.OnClickListener {

    private final BluetoothPairingFragment fragment;
    private final PermissionRequest retry;

    RetryPermissionClickListener(final BluetoothPairingFragment fragment, final PermissionRequest retry) {
        this.fragment = fragment;
        this.retry = retry;
    }

    @Override
    public void onClick(final View v) {
        // Cleared first, since the dialog closes with this click.
        fragment.dialog = null;
        // Repeats the permission request that had been put on hold.
        retry.proceed();
    }
}

/**
 * Adds nothing to its parent, so it behaves the same; only its type differs.
 */
final class RetryAfterRefusalClickListener extends RetryPermissionClickListener {

    RetryAfterRefusalClickListener(final BluetoothPairingFragment fragment, final PermissionRequest retry) {
        super(fragment, retry);
    }
}

/** Dialog button: opens the app's system settings, where a permanently refused permission can be granted. */
final class OpenAppSettingsClickListener implements View.OnClickListener {

    private final BluetoothPairingFragment fragment;

    OpenAppSettingsClickListener(final BluetoothPairingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // Cleared first, since the dialog closes with this click.
        fragment.dialog = null;
        // Opens the system details page of this app's own package.
        fragment.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", fragment.getActivity().getPackageName(), null)));
    }
}
