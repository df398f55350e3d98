#!/usr/bin/python3
# Makes src/main/assets/models/model_fp32_392.onnx, the depth model DepthEngine loads: the input and
# output of a Depth-Anything-style export (pixel_values [1,3,392,392] float in, predicted_depth
# [1,392,392] out) with no weights. Its relative disparity is the pixel's mean normalised colour,
# so brighter reads nearer. Needs Debian's python3-onnx; run from the repository root.
import onnx
from onnx import TensorProto, helper

pixels = helper.make_tensor_value_info("pixel_values", TensorProto.FLOAT, [1, 3, 392, 392])
depth = helper.make_tensor_value_info("predicted_depth", TensorProto.FLOAT, [1, 392, 392])
mean = helper.make_node("ReduceMean", ["pixel_values"], ["predicted_depth"], axes=[1], keepdims=0)
graph = helper.make_graph([mean], "depth392", [pixels], [depth])
model = helper.make_model(graph, opset_imports=[helper.make_opsetid("", 13)], producer_name="make_depth_model")
model.ir_version = 8
onnx.checker.check_model(model)
onnx.save(model, "src/main/assets/models/model_fp32_392.onnx")
