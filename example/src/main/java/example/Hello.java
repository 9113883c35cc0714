/*
 * Defines an empty Thread subclass; its inherited run does nothing, having no target.
 */
package example;

public class Hello extends Thread {}
