// Stand-in for Minecraft's net.minecraft.client.Options: the "hide GUI" switch (F1).
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
