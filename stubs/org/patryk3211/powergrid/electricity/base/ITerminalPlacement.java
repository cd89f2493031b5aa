/* Stand-in for Power Grid's ITerminalPlacement (the mod is not served): where on a block a wire terminal sits. */
package org.patryk3211.powergrid.electricity.base;

public interface ITerminalPlacement { }
