package com.rentezo.dm.output;

/**
 * Detail view of a physician.
 */
public class PhysicianDetail extends PhysicianInfo {
}
