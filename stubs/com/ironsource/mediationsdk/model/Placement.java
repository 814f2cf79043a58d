// Stand-in for the IronSource ad SDK's placement, handed to the rewarded video callbacks.
package com.ironsource.mediationsdk.model;

/**
 * Empty here. The real class carries the placement and reward name and amount.
 */
public class Placement {
}
