// Stand-in for NeoForge's net.neoforged.neoforge.registries.RegisterEvent: fired on each mod bus when registries fill.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
}
