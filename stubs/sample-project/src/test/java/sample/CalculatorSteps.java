/*
 * Sample calculator steps; the Given step prints badak.webdriver so the logs show each run's
 * browser.
 */
package sample;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import static org.junit.Assert.assertEquals;

public class CalculatorSteps {
    private int result;

    @Given("a calculator")
    public void aCalculator() {
        System.out.println("browser: " + System.getProperty("badak.webdriver"));
        result = 0;
    }

    @When("I add {int} and {int}")
    public void add(int a, int b) {
        result = a + b;
    }

    @When("I multiply {int} and {int}")
    public void multiply(int a, int b) {
        result = a * b;
    }

    @When("I subtract {int} from {int}")
    public void subtract(int b, int a) {
        result = a - b;
    }

    @When("I divide {int} by {int}")
    public void divide(int a, int b) {
        result = a / b;
    }

    @Then("the result is {int}")
    public void theResultIs(int expected) {
        assertEquals(expected, result);
    }
}
