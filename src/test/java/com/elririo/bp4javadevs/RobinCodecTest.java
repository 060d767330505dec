package com.elririo.bp4javadevs;

import static org.junit.Assert.*;

import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.exception.NoSuchMessageException;
import com.elririo.bp4javadevs.protocols.robin.kaki.*;
import com.elririo.bp4javadevs.protocols.robin.kiwi.*;
import com.elririo.bp4javadevs.range.RangeViolationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class RobinCodecTest
{
	private static ProtocolStructRobinKakiScalarIndicator scalar(ProtocolEnumRobinKakiScalarIndicatorType type, int value)
	{
		final ProtocolStructRobinKakiScalarIndicator s = new ProtocolStructRobinKakiScalarIndicator();
		s.type = type;
		s.value = value;
		return s;
	}

	private static ProtocolStructRobinKakiHistogramIndicatorValue band(int id, long value)
	{
		final ProtocolStructRobinKakiHistogramIndicatorValue v = new ProtocolStructRobinKakiHistogramIndicatorValue();
		v.bandId = id;
		v.bandValue = value;
		return v;
	}

	@Test
	public void kakiMessageWithStructListsEnumsAndTimestampsRoundTrips() throws Exception
	{
		final ProtocolBlockRobinKakiProfileStreamChunk chunk = new ProtocolBlockRobinKakiProfileStreamChunk();
		chunk.refid = 7;
		chunk.isLast = true;
		chunk.startTime = new Timestamp(2019, 3, 4, 5, 6, 7, 0);
		chunk.endTime = new Timestamp(2019, 3, 4, 6, 0, 0, 0);
		chunk.scalars = Arrays.asList(scalar(ProtocolEnumRobinKakiScalarIndicatorType.MILEAGE, 12345),
				scalar(ProtocolEnumRobinKakiScalarIndicatorType.MAXSPEED, 130));
		final ProtocolStructRobinKakiHistogramIndicator histogram = new ProtocolStructRobinKakiHistogramIndicator();
		histogram.type = ProtocolEnumRobinKakiHistogramIndicatorType.ENGINE_RPM;
		// -5 and 6,000,000,000 check a negative value and one beyond the int range.
		histogram.values = Arrays.asList(band(1, -5L), band(2, 6000000000L));
		chunk.histograms = Arrays.asList(histogram);

		final byte[] bytes = chunk.encodeBytes();
		// The block id is read back from the encoded bytes themselves.
		assertEquals(0x1b31, ProtocolHelper.getProtocolBlockId(bytes));

		final ProtocolBlockRobinKakiProfileStreamChunk decoded =
				(ProtocolBlockRobinKakiProfileStreamChunk) MessageRegistryRobinKaki.INSTANCE.decodeMessage(bytes);
		// The blocks are compared via toString, which covers every printed field.
		assertEquals(chunk.toString(), decoded.toString());
		assertEquals(chunk.endTime, decoded.endTime);
		assertEquals(ProtocolEnumRobinKakiScalarIndicatorType.MAXSPEED, decoded.scalars.get(1).type);
		assertEquals(Long.valueOf(6000000000L), decoded.histograms.get(0).values.get(1).bandValue);
		// Re-encoding the decoded block must give identical bytes, so encoding is deterministic.
		assertArrayEquals(bytes, decoded.encodeBytes());
	}

	@Test
	public void kiwiMacroMessageRoundTripsThroughProtocolHelper() throws Exception
	{
		final ProtocolBlockRobinKiwiFirmwareAvailabilityRequest request = new ProtocolBlockRobinKiwiFirmwareAvailabilityRequest();
		request.id = 3;
		request.dongleVersionInfo = new ProtocolStructRobinKiwiDongleVersionInfo();
		request.dongleVersionInfo.hardwareVersion = 2;
		request.dongleVersionInfo.loaderMajorVersion = 1;
		request.dongleVersionInfo.loaderMinorVersion = 0;
		request.dongleVersionInfo.loaderBuild = 300;
		request.dongleVersionInfo.applicationMajorVersion = 4;
		request.dongleVersionInfo.applicationMinorVersion = 17;
		request.dongleVersionInfo.applicationBuild = 65535;
		final ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse status = new ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse();
		status.firmwareUpdateId = 77L;
		status.firmwareUpdateStatus = ProtocolEnumRobinKiwiFirmwareUpdateStatus.UPLOAD_FAILED;
		final ProtocolBlockRobinKiwiUploadFinished finished = new ProtocolBlockRobinKiwiUploadFinished();
		finished.time = new Timestamp(1546300800000L);
		final ProtocolBlockRobinKiwiFeaturesAnnounce features = new ProtocolBlockRobinKiwiFeaturesAnnounce();
		features.staticFeatures = Arrays.asList(1L, 2L, 3L, 7L, 21L);
		features.dynamicFeatures = Arrays.asList(5L);

		final List<IProtocolBlock> parts = Arrays.<IProtocolBlock>asList(request, status, finished, features);
		final ProtocolBlockRobinKiwiMacroMessage macro = new ProtocolBlockRobinKiwiMacroMessage();
		// The macro carries already-encoded blocks. Each element is decoded on its own below.
		macro.messageList = Arrays.asList(request.encodeBytes(), status.encodeBytes(), finished.encodeBytes(), features.encodeBytes());

		final ProtocolBlockRobinKiwiMacroMessage decoded =
				(ProtocolBlockRobinKiwiMacroMessage) ProtocolHelper.decodeMessage(macro.encodeBytes());
		assertEquals(4, decoded.messageList.size());
		for (int i = 0; i < parts.size(); i++)
		{
			final IProtocolBlock part = ProtocolHelper.decodeMessage(decoded.messageList.get(i));
			// The class must match exactly, not a subclass.
			assertSame(parts.get(i).getClass(), part.getClass());
			assertEquals(parts.get(i).toString(), part.toString());
		}
		assertEquals(finished.time, ((ProtocolBlockRobinKiwiUploadFinished) ProtocolHelper.decodeMessage(decoded.messageList.get(2))).time);
	}

	@Test
	public void firmwareFragmentOfMoreThan4096BytesRoundTrips() throws Exception
	{
		final ProtocolBlockRobinKakiFirmwareUpdateFragment fragment = new ProtocolBlockRobinKakiFirmwareUpdateFragment();
		fragment.firmwareUpdateId = 77L;
		fragment.firmwareSize = 20000;
		fragment.fragmentStartPosition = 0;
		// 5000 bytes is more than 4096, so the fragment cannot fit within that limit.
		fragment.fragment = new byte[5000];
		Arrays.fill(fragment.fragment, (byte) 0x5A);

		final ProtocolBlockRobinKakiFirmwareUpdateFragment decoded =
				(ProtocolBlockRobinKakiFirmwareUpdateFragment) MessageRegistryRobinKaki.INSTANCE.decodeMessage(fragment.encodeBytes());
		assertArrayEquals(fragment.fragment, decoded.fragment);
	}

	@Test
	public void valueOutOfRangeIsRefusedWhenEncoding() throws Exception
	{
		final ProtocolBlockRobinKiwiFeaturesAnnounce features = new ProtocolBlockRobinKiwiFeaturesAnnounce();
		// 300 is outside 0..255. The exception message must name the staticFeatures field.
		features.staticFeatures = Arrays.asList(1L, 300L);
		features.dynamicFeatures = Arrays.asList(5L);
		try
		{
			features.encodeBytes();
			fail("feature id 300 is above the range 0..255");
		}
		catch (MessageSyntaxException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("staticFeatures"));
		}
	}

	@Test
	public void listLongerThanItsRangeIsRefusedWhenEncoding() throws Exception
	{
		final ProtocolBlockRobinKakiObdDtcResponse dtc = new ProtocolBlockRobinKakiObdDtcResponse();
		dtc.refid = 1;
		// 11 entries is above the allowed list length. The cause must be RangeViolationException.
		dtc.dtcListMode3 = new ArrayList<String>(Collections.nCopies(11, "P0130"));
		try
		{
			dtc.encodeBytes();
			fail("11 DTCs are above the list length range");
		}
		catch (MessageSyntaxException e)
		{
			assertTrue(e.getCause() instanceof RangeViolationException);
		}
	}

	@Test(expected = NoSuchMessageException.class)
	public void unknownMessageIdIsRefusedWhenDecoding() throws Exception
	{
		// No registry knows this block id, so decoding must throw NoSuchMessageException.
		ProtocolHelper.decodeMessage(new byte[] { 0x12, 0x34, 0x01, (byte) 0xC2, 0x05 });
	}

	@Test
	public void kiwiFeatureNamesMapIdsBothWays()
	{
		// ALL maps a feature to its id, and inverse() maps an id back to the same feature
		// instance.
		assertEquals(Integer.valueOf(7), FeatureNamesRobinKiwi.ALL.get(FeatureNamesRobinKiwi.KIWIFIRMWAREUPDATE_1));
		assertSame(FeatureNamesRobinKiwi.KIWIUPLOADCONTROL_1, FeatureNamesRobinKiwi.ALL.inverse().get(21));
		assertEquals(FeatureNamesRobinKiwi.KIWIMACRO_1.getTOMessageIds(), FeatureNamesRobinKiwi.KIWIMACRO_1.getMessageIds());
		// The short cast makes the value box to Short. An int would box to Integer, which never
		// equals a Short.
		assertTrue(FeatureNamesRobinKiwi.KIWIENCAPSULATION_1.getTOMessageIds().contains((short) 0x1902));
		assertFalse(FeatureNamesRobinKiwi.KIWIENCAPSULATION_1.getTOMessageIds().contains((short) 0x1903));
	}
}
