/* Stand-in for CC:Tweaked's IComputerAccess (CC:Tweaked is not served): the computer a peripheral is attached to. */
package dan200.computercraft.api.peripheral;

public interface IComputerAccess {
    String getAttachmentName();
    void queueEvent(String event, Object... arguments);
}
