/*
 * Defines the upgrade control events. CancelEvent, PauseEvent, ResumeEvent, StopEvent and
 * StartEvent have no fields and signal by their type alone. CodeEvent, ErrorEvent and CountEvent
 * each carry one int, and StateEvent carries one boolean.
 */
package com.garsalia.event;

public class UpgradeEvents {
    public static class CodeEvent{
        private int code;

        public int getCode() {
            return code;
        }

        public CodeEvent( int  code){
            this.code = code;
        }
    }

    public static class CancelEvent{};

    public static class ErrorEvent{
        private int code;
        public int getCode() {
            return code;
        }

        public ErrorEvent( int  code){
            this.code = code;
        }
    }

    public static class PauseEvent{};

    public static class ResumeEvent{};

    public static class StopEvent{};

    public static class StartEvent{};

    public static class StateEvent{

        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public StateEvent( boolean enabled){
            this.enabled = enabled;
        }
    }

    public static class CountEvent{
        private int count;

        public int getCount() {
            return count;
        }

        public CountEvent( int  count){
            this.count = count;
        }
    }
}
