/*
 * Reads extended host information from a raw record through EIObject's field definitions and pairs
 * it with a media extent id. The constructor hands the bytes to EIObject and then calls parseInfo,
 * which cuts three optional sections out by offset and length. The getters decode bits and fields
 * from those sections and return null, 0 or false when a section is absent. Two objects are equal
 * only when both their raw bytes and their media extent ids match.
 */
package jalterix.dataService;

import jalterix.Device;
import jalterix.data.EIObject;

import tool.Tool;

public class ExtendedHostInfo extends EIObject {
	public byte [] HI = null;
	public byte [] IP = null;
	public byte [] IQN = null;

	MediaExtentId mediaId;

	public ExtendedHostInfo(byte [] info, final Device currentDevice, final MediaExtentId media) {
		super (info, 601, "meExtendedHostInfo.def", currentDevice);
		mediaId = media;
		parseInfo();
	}

	public void parseInfo() {
		// An offset of 0 marks the section as absent, and the field then stays null.
		int usOffset = getIntValue("HISO");
		int byteLen = getIntValue("HISL");
		if(usOffset != 0) {
			HI = getByteValue(usOffset, byteLen);
		}

		usOffset = getIntValue("IPO");
		byteLen = getIntValue("IPL");
		if(usOffset != 0) {
			IP = getByteValue(usOffset, byteLen);
		}

		usOffset = getIntValue("IQO");
		byteLen = getIntValue("IQL");
		if(usOffset != 0) {
			IQN = getByteValue(usOffset, byteLen);
		}
	}

	public boolean getHI_isReadOnly() {
		if(HI != null) {
			// Tests bit 31 of the big-endian word at byte 8. Example: 0x80012345 gives true here
			// and 0x12345 as the subsystem uid.
			return ((Tool.getIntInBig(HI, 8, 4) & 0x80000000) >>> 31) == 1;
		}
		return false;
	}

	public int getHI_subsystemUid() {
		if(HI != null) {
			// Keeps the low 20 bits of the same word that holds the read-only bit.
			return Tool.getIntInBig(HI, 8, 4) & 0xFFFFF;
		}
		return 0;
	}

	public byte[] getIP_ipAddress() {
		if(IP != null) {
			int len = 4;
			// Bit 0x10 of byte 2 selects a 16-byte address; otherwise 4 bytes are read from byte
			// 4.
			if((Tool.getInt(IP, 2, 1) & 0x10) > 0) {
				len = 16;
			}

			return Tool.getByte(IP, 4, len);
		}
		return null;
	}

	public String getIQN_IQNString() {
		if(IQN != null) {
			// The length sits in the upper 12 bits of the 2-byte field. Example: 0x0100 >> 4 gives
			// 16 bytes.
			int len = Tool.getInt(IQN, 2, 2) >> 4;
			// Decodes with the platform default charset.
			return new String(Tool.getByte(IQN, 4, len));
		}
		return null;
	}

	public long getMediaExtentVolumeId() {
		return mediaId.getMediaExtentVolumeId();
	}

	public long getLdLvId() {
		return mediaId.getLdLvId();
	}

	public long getPartitionTag() {
		return mediaId.getPartitionTag();
	}

	public MediaExtentId getMediaExtentId() {
		return mediaId;
	}

	@Override
	public String toString() {
		final StringBuilder b = new StringBuilder();
		b.append("SubsystemUid: ");
		b.append(getHI_subsystemUid());
		b.append(", ");

		b.append("Ld ID: ");
		b.append(Long.toHexString(getLdLvId()).toUpperCase());
		b.append(", part: ");
		b.append(getPartitionTag());
		b.append(", ");

		b.append("DataService ID: ");
		b.append(Long.toHexString(getMediaExtentVolumeId()).toUpperCase());
		b.append("; ");
		return b.toString();
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof ExtendedHostInfo) {
			final ExtendedHostInfo eh = (ExtendedHostInfo)o;
			// Lengths are compared first, and compareData must return -1 before the media extent
			// ids are compared.
			if(this.source.length == eh.source.length && Tool.compareData(this.source, eh.source) == -1) {
				if(getMediaExtentId().equals(eh.getMediaExtentId())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isBAT() {
		// Any positive partition tag counts; 0 or a negative tag gives false.
		return getPartitionTag() > 0;
	}
}
