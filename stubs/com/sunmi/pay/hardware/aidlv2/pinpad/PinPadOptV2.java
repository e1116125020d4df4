// Stand-in for an option handle of the Sunmi pay SDK (outside code): KmSunmiPayKernel only keeps it.
package com.sunmi.pay.hardware.aidlv2.pinpad;

public interface PinPadOptV2 {
}
