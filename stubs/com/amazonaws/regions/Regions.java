// Stand-in for the AWS SDK's com.amazonaws.regions.Regions: the region the app names for its
// user pool. The in-memory pool runs on this machine, so the region is only recorded.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_2
}
