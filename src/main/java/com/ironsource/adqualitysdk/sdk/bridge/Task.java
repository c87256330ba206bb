package com.ironsource.adqualitysdk.sdk.bridge;

// A unit of work the SDK posts to one of its threads.
interface Task extends Runnable {
}
