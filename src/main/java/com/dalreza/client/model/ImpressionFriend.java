package com.dalreza.client.model;

/**
 * Impression friend entry; ImpressionTempViewHolder only keeps a list of them.
 */
public class ImpressionFriend {
}
