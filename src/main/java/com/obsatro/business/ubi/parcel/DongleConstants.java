/*
 * Holds fixed byte sequences and two prefilled version records as public static values. The arrays
 * are final only as references, so their elements can still be written and every user shares them;
 * channelCommands reuses the twelve channel arrays rather than copying them. The version records
 * are built once, during class initialisation.
 */
package com.obsatro.business.ubi.parcel;

import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolStructRobinKakiDongleVersionInfo;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolStructRobinKiwiDongleVersionInfo;

public final class DongleConstants {

    /**
     * Each of the three header arrays is four bytes long; the bytes of commandHeaderA also open
     * shortVersionCommand and versionReplyCommand.
     */
    public final static byte[] commandHeaderA = {0x09, 0x10, 0x0a, 0x0b};
    public final static byte[] commandHeaderB = {0x0c, 0x0d, 0x0e, 0x0f};
    public final static byte[] commandHeaderC = {0x01, (byte) 0xc0, 0x2a, (byte) 0xdb};

    public final static byte[] kakiPrefix = {(byte) 0xc0, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc};
    /**
     * The twelve channel arrays are four bytes long each and differ only in their first byte.
     */
    public final static byte[] channelOneCommand = {0x01, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc};
    public final static byte[] channelTwoCommand = {0x02, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc};
    public final static byte[] channelThreeCommand = {0x03, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc};
    public final static byte[] channelFourCommand = {0x04, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc};
    public final static byte[] channelFiveCommand = {0x05, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc};
    public final static byte[] channelSixCommand = {0x06, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc};
    public final static byte[] channelSevenCommand = {0x07, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc};
    public final static byte[] channelEightCommand = {0x08, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc};
    public final static byte[] channelNineCommand = {0x09, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc};
    public final static byte[] channelTenCommand = {0x0a, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc};
    public final static byte[] channelElevenCommand = {0x0b, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc};
    /**
     * Together with the eleven arrays above, this one is gathered into channelCommands, where
     * channel n sits at index n − 1, for example channelFiveCommand at index 4.
     */
    public final static byte[] channelTwelveCommand = {0x0c, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc};

    /** commands for channels one to twelve, in order. */
    public final static byte[][] channelCommands = {channelOneCommand, channelTwoCommand, channelThreeCommand, channelFourCommand, channelFiveCommand,
            channelSixCommand, channelSevenCommand, channelEightCommand, channelNineCommand, channelTenCommand, channelElevenCommand, channelTwelveCommand};

    /**
     * Eight bytes, whose first four equal channelOneCommand.
     */
    public final static byte[] extendedCommand = {0x01, (byte) 0xdd, (byte) 0xdb, (byte) 0xdc, (byte) 0xdc, (byte) 0xdc, (byte) 0xdc, (byte) 0xdc};

    public final static byte[] shortVersionCommand = {0x09, 0x10, 0x0a, 0x0b, 0x0b, 0x0b};
    /**
     * Six bytes long; VersionParcel writes exactly this array, and its reader expects that length.
     */
    public final static byte[] versionReplyCommand = {0x09, 0x10, 0x0a, 0x0b, 0x0f, 0x0d};

    public static final Long defaultSessionId = 123L;
    public static final ProtocolStructRobinKakiDongleVersionInfo kakiVersionInfo;
    public static final ProtocolStructRobinKiwiDongleVersionInfo kiwiVersionInfo;

    static {
        // Both records receive the same seven field values; the objects stay mutable and are
        // shared through the final fields.
        kakiVersionInfo = new ProtocolStructRobinKakiDongleVersionInfo();
        kakiVersionInfo.applicationBuild = 99;
        kakiVersionInfo.applicationMajorVersion = 88;
        kakiVersionInfo.applicationMinorVersion = 77;
        kakiVersionInfo.hardwareVersion = 66;
        kakiVersionInfo.loaderBuild = 55;
        kakiVersionInfo.loaderMajorVersion = 44;
        kakiVersionInfo.loaderMinorVersion = 33;

        kiwiVersionInfo = new ProtocolStructRobinKiwiDongleVersionInfo();
        kiwiVersionInfo.applicationBuild = 99;
        kiwiVersionInfo.applicationMajorVersion = 88;
        kiwiVersionInfo.applicationMinorVersion = 77;
        kiwiVersionInfo.hardwareVersion = 66;
        kiwiVersionInfo.loaderBuild = 55;
        kiwiVersionInfo.loaderMajorVersion = 44;
        kiwiVersionInfo.loaderMinorVersion = 33;
    }
}
