/*
 * Stores the dongle's device info response on the shared user record: both Bluetooth addresses, a
 * newly built FirmwareVersion taken from the dongle version info, the VIN and the muid. It then
 * saves the core state, starts the Wfm connection and tells the client the dongle data changed.
 * ActivationFinishedHandler reads the firmware version set here and treats activation as failed
 * without it, so this response must be processed before activation finishes.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.model.DongleRecord;
import com.obsatro.business.ubi.model.FirmwareVersion;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiDeviceInfoResponse;

public class DeviceInfoHandler extends MessageHandler
{
    private static final String TAG = "com.obsatro.business.ubi.core.b.d";
    
    public DeviceInfoHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiDeviceInfoResponse block = (ProtocolBlockRobinKakiDeviceInfoResponse) blockObj;
        new StringBuilder("processing ").append(block.getClass().getSimpleName());
        
        DongleRecord user = this.context.user;
        
        user.publicKey = block.btAddressDongle;
        user.privateKey = block.btAddressSmartphone;
        
        // A fresh FirmwareVersion replaces any earlier one rather than updating it, so no field
        // from a previous dongle carries over.
        user.firmwareVersion = new FirmwareVersion();
        user.firmwareVersion.hardware = block.dongleVersionInfo.hardwareVersion;
        user.firmwareVersion.loaderMajor = block.dongleVersionInfo.loaderMajorVersion;
        user.firmwareVersion.loaderMinor = block.dongleVersionInfo.loaderMinorVersion;
        user.firmwareVersion.loaderBuild = block.dongleVersionInfo.loaderBuild;
        user.firmwareVersion.patch = block.dongleVersionInfo.applicationBuild;
        user.firmwareVersion.major = block.dongleVersionInfo.applicationMajorVersion;
        user.firmwareVersion.minor = block.dongleVersionInfo.applicationMinorVersion;
        
        user.customerKey = block.vin;
        user.apiKey = block.muid;
        
        // Saving comes before connectWfm, so the updated record is persisted before the Wfm
        // connection starts.
        context.saveCoreState();

        context.connectWfm();
        
        getClient().onDongleDataChanged();
    }
}
