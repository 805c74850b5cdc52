// Stand-in of NeoForge's Dist: the physical side. The stand-in always runs as CLIENT (integrated game).
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
