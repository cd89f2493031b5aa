/* Stand-in for NeoForge's Dist (the loader is not served): which side a class belongs to. */
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
