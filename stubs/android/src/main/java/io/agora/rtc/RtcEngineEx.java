// Stand-in for the Agora RTC SDK (not usable here): the extended engine type the app creates through.
package io.agora.rtc;

public abstract class RtcEngineEx extends RtcEngine {

    RtcEngineEx() {
        super(null);
    }
}
