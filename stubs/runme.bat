#!/bin/sh
# Stand-in for the start script in the folder of the tool that WSTerminationTool serves: it hands
# its arguments, the TPDB file and the timeout, on to the stand-in tool beside it, stubs/prover.
exec "$(dirname "$0")/prover" "$@"
