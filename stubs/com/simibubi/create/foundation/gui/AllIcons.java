/* Stand-in for Create's AllIcons (Create is not served): the icons the mod's buttons show. */
package com.simibubi.create.foundation.gui;

public enum AllIcons { I_ADD, I_CONFIG_NEXT, I_CONFIG_OPEN, I_CONFIG_PREV, I_CONFIRM, I_PAUSE, I_PLACEMENT_SETTINGS, I_PLAY }
