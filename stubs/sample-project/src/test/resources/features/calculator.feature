Feature: Calculator

  Background:
    Given a calculator

  @smoke
  Scenario: Add two numbers
    When I add 2 and 3
    Then the result is 5
  Scenario: Multiply two numbers
    When I multiply 4 and 5
    Then the result is 20

  @smoke
  Scenario Outline: Subtract numbers
    When I subtract <b> from <a>
    Then the result is <c>

    Examples:
      | a | b | c |
      | 5 | 3 | 2 |
      | 9 | 4 | 5 |

  @broken
  Scenario: Divide with a wrong answer
    When I divide 10 by 2
    Then the result is 3
