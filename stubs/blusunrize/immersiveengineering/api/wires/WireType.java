/* Stand-in for Immersive Engineering's WireType (IE is not served): a kind of wire and its category, such as "HV". */
package blusunrize.immersiveengineering.api.wires;

public record WireType(String category) {
    public String getCategory() { return category; }
}
