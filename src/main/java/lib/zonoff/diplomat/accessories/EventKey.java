package lib.zonoff.diplomat.accessories;

/**
 * Routing key for socket traffic: the socket.io event name ("message" for replies,
 * "DataUpdate" for pushes), the message name and the data type. Two keys with the same three
 * parts are equal, so a key built anywhere finds the handlers registered under an equal key.
 */
public class EventKey {

    private final String event;
    private final String msg;
    private final String datatype;

    public EventKey(String event, String msg, String datatype) {
        this.event = event;
        this.msg = msg;
        this.datatype = datatype;
    }

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public String getDatatype() {
        return datatype;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EventKey)) {
            return false;
        }
        EventKey other = (EventKey) o;
        return same(event, other.event) && same(msg, other.msg) && same(datatype, other.datatype);
    }

    @Override
    public int hashCode() {
        int result = event != null ? event.hashCode() : 0;
        result = 31 * result + (msg != null ? msg.hashCode() : 0);
        result = 31 * result + (datatype != null ? datatype.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return event + "/" + msg + "/" + datatype;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
